/*
 * Builds notification configs for a routine without scheduling them; a caller must pass the result
 * to RoutineNotificationManager.scheduleRoutineNotification, as the meditation example does. Every
 * preset marks the config enabled, copies the routine's id and name, and takes the hour and minute
 * as given with no range check. Presets that pick days use the CUSTOM recurrence with an integer
 * day list.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.RoutineNotificationManager.RecurrenceType

object RoutineNotificationPresets {

    fun createDailyReminder(
        routine: Routine,
        hour: Int,
        minute: Int
    ): RoutineNotificationManager.RoutineNotificationConfig {
        // DAILY needs no day list, so customDays keeps its default.
        return RoutineNotificationManager.RoutineNotificationConfig(
            routineId = routine.id,
            routineName = routine.name,
            isEnabled = true,
            recurrenceType = RecurrenceType.DAILY,
            scheduledTime = RoutineNotificationManager.ScheduledTime(hour, minute)
        )
    }

    fun createWeekdayReminder(
        routine: Routine,
        hour: Int,
        minute: Int
    ): RoutineNotificationManager.RoutineNotificationConfig {
        // Days 2 to 6 here and 1 and 7 in the weekend preset use one numbering, so the two lists
        // never overlap and together cover 1 through 7.
        return RoutineNotificationManager.RoutineNotificationConfig(
            routineId = routine.id,
            routineName = routine.name,
            isEnabled = true,
            recurrenceType = RecurrenceType.CUSTOM,
            scheduledTime = RoutineNotificationManager.ScheduledTime(hour, minute),
            customDays = listOf(2, 3, 4, 5, 6)
        )
    }

    fun createWeekendReminder(
        routine: Routine,
        hour: Int,
        minute: Int
    ): RoutineNotificationManager.RoutineNotificationConfig {
        return RoutineNotificationManager.RoutineNotificationConfig(
            routineId = routine.id,
            routineName = routine.name,
            isEnabled = true,
            recurrenceType = RecurrenceType.CUSTOM,
            scheduledTime = RoutineNotificationManager.ScheduledTime(hour, minute),
            customDays = listOf(1, 7)
        )
    }

    fun createWeeklyReminder(
        routine: Routine,
        hour: Int,
        minute: Int,
        dayOfWeek: Int
    ): RoutineNotificationManager.RoutineNotificationConfig {
        // A weekly reminder is a CUSTOM recurrence with a one-element day list. dayOfWeek is
        // passed through unchecked, so it must follow the same numbering as the other presets.
        return RoutineNotificationManager.RoutineNotificationConfig(
            routineId = routine.id,
            routineName = routine.name,
            isEnabled = true,
            recurrenceType = RecurrenceType.CUSTOM,
            scheduledTime = RoutineNotificationManager.ScheduledTime(hour, minute),
            customDays = listOf(dayOfWeek)
        )
    }

    fun createOneTimeReminder(
        routine: Routine,
        hour: Int,
        minute: Int
    ): RoutineNotificationManager.RoutineNotificationConfig {
        // ONCE is set here with no day list, so the config carries only the time.
        return RoutineNotificationManager.RoutineNotificationConfig(
            routineId = routine.id,
            routineName = routine.name,
            isEnabled = true,
            recurrenceType = RecurrenceType.ONCE,
            scheduledTime = RoutineNotificationManager.ScheduledTime(hour, minute)
        )
    }
}
