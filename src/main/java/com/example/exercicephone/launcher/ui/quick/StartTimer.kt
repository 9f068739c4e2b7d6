/*
 * Starts a countdown by loading the full selected duration into the remaining seconds, then
 * marking the timer running and not paused.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.runtime.MutableState

internal class StartTimer(
    private val selectedMinutesState: MutableState<Int>,
    private val timeLeftSecondsState: MutableState<Int>,
    private val isRunningState: MutableState<Boolean>,
    private val isPausedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Each call restarts from the full duration and discards any earlier remaining time; for
        // example, 2 minutes gives 120 seconds.
        timeLeftSecondsState.value = selectedMinutesState.value * 60
        isRunningState.value = true
        isPausedState.value = false
    }
}
