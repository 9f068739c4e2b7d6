/*
 * Stores the chosen duration in minutes without changing the remaining seconds or the running and
 * paused flags.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.runtime.MutableState

internal class SelectMinutes(
    private val selectedMinutesState: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(minutes: Int) {
        selectedMinutesState.value = minutes
    }
}
