/*
 * Callback that writes the chosen minute count into the shared duration state, with no range
 * check.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.runtime.MutableState

internal class DurationSetter(
    private val selectedDuration: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(minutes: Int) {
        selectedDuration.value = minutes
    }
}
