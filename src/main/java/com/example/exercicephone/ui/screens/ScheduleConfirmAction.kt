/*
 * Confirm callback that reads hour, minute, recurrence and days from their states when it runs,
 * not when it is built, and passes them to onSchedule in that order, so the last selections made
 * before confirming are the ones scheduled.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.RoutineNotificationManager

internal class ScheduleConfirmAction(
    private val onSchedule: (Int, Int, RoutineNotificationManager.RecurrenceType, List<Int>) -> Unit,
    private val selectedHour: MutableState<Int>,
    private val selectedMinute: MutableState<Int>,
    private val selectedRecurrence: MutableState<RoutineNotificationManager.RecurrenceType>,
    private val selectedDays: MutableState<List<Int>>
) : () -> Unit {
    override fun invoke() {
        onSchedule(
            selectedHour.value,
            selectedMinute.value,
            selectedRecurrence.value,
            selectedDays.value
        )
    }
}
