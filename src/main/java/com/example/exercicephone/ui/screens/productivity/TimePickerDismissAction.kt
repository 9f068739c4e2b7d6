/*
 * Closes the time picker and leaves the previously selected time string unchanged.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class TimePickerDismissAction(private val showTimePicker: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showTimePicker.value = false
    }
}
