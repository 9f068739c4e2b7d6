/*
 * Sample helpers that register reminder notifications for a routine through the shared
 * RoutineNotificationManager instance. Each passes only the routine's id and name, ignoring the
 * routine's own frequency and scheduled time in favour of hard-coded hours. Most go through
 * scheduleQuickNotification, while one builds a full config itself.
 */
package com.example.exercicephone.data

import android.content.Context
import com.example.exercicephone.data.RoutineNotificationManager.RecurrenceType

object RoutineNotificationExamples {

    fun scheduleMorningRoutine(context: Context, routine: Routine) {
        val manager = RoutineNotificationManager.getInstance(context)
        manager.scheduleQuickNotification(
            routineId = routine.id,
            routineName = routine.name,
            hour = 7,
            minute = 0,
            recurrenceType = RecurrenceType.DAILY
        )
    }

    /**
     * Runs at 18:30 with a CUSTOM recurrence limited to the WeekDays.WEEKDAYS day list.
     */
    fun scheduleWorkoutRoutine(context: Context, routine: Routine) {
        val manager = RoutineNotificationManager.getInstance(context)
        manager.scheduleQuickNotification(
            routineId = routine.id,
            routineName = routine.name,
            hour = 18,
            minute = 30,
            recurrenceType = RecurrenceType.CUSTOM,
            customDays = WeekDays.WEEKDAYS
        )
    }

    /**
     * Building the config by hand lets this reminder set a two-minute snooze and an emoji-prefixed
     * name. The config is then handed to scheduleRoutineNotification.
     */
    fun scheduleMeditationRoutine(context: Context, routine: Routine) {
        val manager = RoutineNotificationManager.getInstance(context)
        val config = RoutineNotificationManager.RoutineNotificationConfig(
            routineId = routine.id,
            routineName = "🧘 ${routine.name}",
            isEnabled = true,
            recurrenceType = RecurrenceType.DAILY,
            scheduledTime = RoutineNotificationManager.ScheduledTime(21, 0),
            snoozeMinutes = 2
        )
        manager.scheduleRoutineNotification(config)
    }

    /**
     * Follows the same CUSTOM path as the workout reminder, but fires at 10:00 on the
     * WeekDays.WEEKEND list.
     */
    fun scheduleWeekendStretching(context: Context, routine: Routine) {
        val manager = RoutineNotificationManager.getInstance(context)
        manager.scheduleQuickNotification(
            routineId = routine.id,
            routineName = routine.name,
            hour = 10,
            minute = 0,
            recurrenceType = RecurrenceType.CUSTOM,
            customDays = WeekDays.WEEKEND
        )
    }
}
