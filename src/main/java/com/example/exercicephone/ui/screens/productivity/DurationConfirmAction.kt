/*
 * Copies the temporary hours and minutes into the selected values, then hides the duration picker,
 * so the chosen duration takes effect only on confirm.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class DurationConfirmAction(
    private val tempHours: MutableState<Int>,
    private val selectedHours: MutableState<Int>,
    private val tempMinutes: MutableState<Int>,
    private val selectedMinutes: MutableState<Int>,
    private val showDurationPicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedHours.value = tempHours.value
        selectedMinutes.value = tempMinutes.value
        showDurationPicker.value = false
    }
}
