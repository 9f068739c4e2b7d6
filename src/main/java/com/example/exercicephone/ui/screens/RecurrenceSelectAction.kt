/*
 * Callback that writes the chosen recurrence type into shared state, so any code reading that
 * state sees the new value on its next read and Compose readers recompose.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.RoutineNotificationManager

internal class RecurrenceSelectAction(
    private val selectedRecurrence: MutableState<RoutineNotificationManager.RecurrenceType>
) : (RoutineNotificationManager.RecurrenceType) -> Unit {
    override fun invoke(it: RoutineNotificationManager.RecurrenceType) {
        selectedRecurrence.value = it
    }
}
