/*
 * Stops the countdown by clearing the running and paused flags and restoring the remaining seconds
 * to the full selected duration.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.runtime.MutableState

internal class StopTimer(
    private val isRunningState: MutableState<Boolean>,
    private val isPausedState: MutableState<Boolean>,
    private val selectedMinutesState: MutableState<Int>,
    private val timeLeftSecondsState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        isRunningState.value = false
        isPausedState.value = false
        // Leftover time is discarded, so the count shows minutes times 60 again.
        timeLeftSecondsState.value = selectedMinutesState.value * 60
    }
}
