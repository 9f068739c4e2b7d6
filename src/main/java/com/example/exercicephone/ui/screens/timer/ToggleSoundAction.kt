/*
 * Click handler that flips the shared sound flag that handleTimerEvent checks before each tone.
 */
package com.example.exercicephone.ui.screens.timer

import androidx.compose.runtime.MutableState

internal class ToggleSoundAction(private val soundEnabled: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        soundEnabled.value = !soundEnabled.value
    }
}
