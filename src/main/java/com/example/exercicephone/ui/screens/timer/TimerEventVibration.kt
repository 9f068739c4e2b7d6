/*
 * Maps timer events to haptic feedback: a short pulse on each phase change, the completion pattern
 * when the session ends, and nothing for any other event.
 */
package com.example.exercicephone.ui.screens.timer

import android.content.Context
import com.example.exercicephone.ui.components.timer.TimerEvent
import com.example.exercicephone.ui.components.timer.VibrationPattern
import com.example.exercicephone.ui.components.timer.vibrate

fun vibrateForTimerEvent(context: Context, event: TimerEvent) {
    when (event) {
        is TimerEvent.PhaseChanged -> vibrate(context, VibrationPattern.SHORT)
        is TimerEvent.Completed -> vibrate(context, VibrationPattern.COMPLETION)
        else -> {}
    }
}
