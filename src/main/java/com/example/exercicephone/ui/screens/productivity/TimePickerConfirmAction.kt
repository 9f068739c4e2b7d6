/*
 * Writes the time picker's hour and minute into the selected time as a zero-padded string, then
 * closes the picker.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.MutableState

internal class TimePickerConfirmAction(
    private val timePickerState: TimePickerState,
    private val selectedTime: MutableState<String>,
    private val showTimePicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // For example, hour 9 and minute 5 become "09:05".
        selectedTime.value = String.format("%02d:%02d", timePickerState.hour, timePickerState.minute)
        showTimePicker.value = false
    }
}
