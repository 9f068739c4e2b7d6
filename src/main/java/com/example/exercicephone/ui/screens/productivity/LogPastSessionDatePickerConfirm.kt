package com.example.exercicephone.ui.screens.productivity

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

internal class LogPastSessionDatePickerConfirm(
    private val datePickerState: DatePickerState,
    private val selectedDateState: MutableState<Date?>,
    private val showDatePickerState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // With no date chosen, the earlier selection is kept. The picker closes either way.
        // The picker gives the chosen day at midnight UTC; it is kept as that day in local time.
        datePickerState.selectedDateMillis?.let { timestamp ->
            val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = timestamp }
            selectedDateState.value = Calendar.getInstance().apply {
                set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH))
            }.time
        }
        showDatePickerState.value = false
    }
}
