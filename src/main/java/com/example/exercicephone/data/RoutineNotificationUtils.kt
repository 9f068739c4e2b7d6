/*
 * Gives any ViewModel two helpers that schedule or cancel a routine reminder through the
 * RoutineNotificationManager singleton. Each helper runs its work in viewModelScope.launch, so the
 * call returns at once and the work is cancelled along with the ViewModel.
 */
package com.example.exercicephone.data

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// Fonction d'extension pour ViewModel afin de programmer une notification de routine
fun ViewModel.scheduleRoutineNotification(
    context: Context,
    routine: Routine,
    hour: Int,
    minute: Int,
    recurrenceType: RoutineNotificationManager.RecurrenceType,
    customDays: List<Int> = emptyList()
) {
    viewModelScope.launch {
        val notificationManager = RoutineNotificationManager.getInstance(context)
        
        // The config is always created enabled, and customDays is passed through unchanged, empty
        // unless the caller supplies days.
        val config = RoutineNotificationManager.RoutineNotificationConfig(
            routineId = routine.id,
            routineName = routine.name,
            isEnabled = true,
            recurrenceType = recurrenceType,
            scheduledTime = RoutineNotificationManager.ScheduledTime(hour, minute),
            customDays = customDays
        )
        
        notificationManager.scheduleRoutineNotification(config)
    }
}

// Fonction d'extension pour ViewModel afin d'annuler une notification de routine
fun ViewModel.cancelRoutineNotification(
    context: Context,
    routineId: String
) {
    viewModelScope.launch {
        val notificationManager = RoutineNotificationManager.getInstance(context)
        notificationManager.cancelRoutineNotification(routineId)
    }
}
