/*
 * Callback that records whether a scheduled time is on; saveRoutine ignores the time text when it
 * is false.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

class ScheduledToggleAction(private val hasScheduledTimeState: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) { hasScheduledTimeState.value = it }
}
