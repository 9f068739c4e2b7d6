package com.example.exercicephone.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.RoutineNotificationManager
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * ViewModel extension function for setting up routine notifications
 */
fun ViewModel.setupRoutineNotifications(
    context: Context,
    routines: List<Routine>,
    defaultHour: Int = 7,
    defaultMinute: Int = 0
) {
    // Returns before any config is stored; clearing the ViewModel cancels the work.
    viewModelScope.launch {
        val notificationManager = RoutineNotificationManager.getInstance(context)
        
        routines.forEach { routine ->
            val existingConfig = notificationManager.getNotificationConfig(routine.id)
            // Only routines without a stored config get one, so repeated calls never overwrite
            // existing settings.
            if (existingConfig == null) {
                // Exhaustive over Frequency; a new Frequency value needs a branch here to compile.
                val recurrenceType = when (routine.frequency) {
                    com.example.exercicephone.data.Frequency.DAILY -> RoutineNotificationManager.RecurrenceType.DAILY
                    com.example.exercicephone.data.Frequency.WEEKLY -> RoutineNotificationManager.RecurrenceType.WEEKLY
                    com.example.exercicephone.data.Frequency.CUSTOM -> RoutineNotificationManager.RecurrenceType.CUSTOM
                }
                
                // New configs start disabled at defaultHour:defaultMinute. Day names match French
                // or English in any case; unknown names are dropped and null scheduledDays gives
                // an empty list, e.g. ["Lundi", "Funday"] becomes [Calendar.MONDAY].
                val config = RoutineNotificationManager.RoutineNotificationConfig(
                    routineId = routine.id,
                    routineName = routine.name,
                    enabled = false,
                    recurrenceType = recurrenceType,
                    time = RoutineNotificationManager.ScheduledTime(defaultHour, defaultMinute),
                    selectedDays = routine.scheduledDays?.mapNotNull { day ->
                        when (day.lowercase()) {
                            "lundi", "monday" -> Calendar.MONDAY
                            "mardi", "tuesday" -> Calendar.TUESDAY
                            "mercredi", "wednesday" -> Calendar.WEDNESDAY
                            "jeudi", "thursday" -> Calendar.THURSDAY
                            "vendredi", "friday" -> Calendar.FRIDAY
                            "samedi", "saturday" -> Calendar.SATURDAY
                            "dimanche", "sunday" -> Calendar.SUNDAY
                            else -> null
                        }
                    } ?: emptyList()
                )
                
                notificationManager.scheduleRoutineNotification(config)
            }
        }
    }
}
