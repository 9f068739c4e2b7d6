/*
 * Plays the ROUTINE_COMPLETE vibration at CUSTOM intensity, passing the amplitude held in the
 * shared state at the moment of the call.
 */
package com.example.exercicephone.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.exercicephone.utils.VibrationManager

/**
 * onVibrateCustom
 * Callback to vibrate custom routine completion.
 */
internal class VibrateCustomRoutineCompleteAction(
    private val context: Context,
    private val vibrationCustomAmplitude: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // A new VibrationManager is built on each call; no instance is kept between invocations.
        val vibrationManager = VibrationManager(context)
        vibrationManager.vibrate(
            VibrationManager.VibrationType.ROUTINE_COMPLETE,
            VibrationManager.VibrationIntensity.CUSTOM,
            vibrationCustomAmplitude.value
        )
    }
}
