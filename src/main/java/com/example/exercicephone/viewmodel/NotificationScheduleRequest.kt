package com.example.exercicephone.viewmodel

import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.RoutineNotificationManager

/**
 * DataClasses pour Routine Notifications
 */

/**
 * Données pour programmer une notification
 */
data class NotificationScheduleRequest(
    val routine: Routine,
    val hour: Int,
    val minute: Int,
    val recurrenceType: RoutineNotificationManager.RecurrenceType,
    val customDays: List<Int> = emptyList()
)
