/*
 * Returns the timer to an idle state by clearing the running and paused flags and refilling the
 * remaining seconds from the selected minutes.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.runtime.MutableState

internal class ResetTimer(
    private val isRunningState: MutableState<Boolean>,
    private val isPausedState: MutableState<Boolean>,
    private val selectedMinutesState: MutableState<Int>,
    private val timeLeftSecondsState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        isRunningState.value = false
        isPausedState.value = false
        // For example, 5 selected minutes gives 300 seconds.
        timeLeftSecondsState.value = selectedMinutesState.value * 60
    }
}
