/*
 * Flips the paused flag on each call, without reading or changing whether the timer is running.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.runtime.MutableState

internal class TogglePause(
    private val isPausedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isPausedState.value = !isPausedState.value
    }
}
