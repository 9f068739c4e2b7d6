package com.example.exercicephone.ui.screens.productivity

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import java.util.Date

internal class LogPastSessionDatePickerConfirm(
    private val datePickerState: DatePickerState,
    private val selectedDateState: MutableState<Date?>,
    private val showDatePickerState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // With no date chosen, the earlier selection is kept. The picker closes either way.
        datePickerState.selectedDateMillis?.let { timestamp ->
            selectedDateState.value = Date(timestamp)
        }
        showDatePickerState.value = false
    }
}
