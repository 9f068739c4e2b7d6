/*
 * Holds a ready-to-display view of one routine's notification setup, which fromRoutineAndConfig
 * derives from an optional config; a null config gives a disabled state with no next time and
 * "Aucune" as the recurrence.
 */
package com.example.exercicephone.viewmodel

import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.RoutineNotificationManager

/**
 * État d'une routine pour l'interface utilisateur
 */
data class RoutineNotificationState(
    val routine: Routine,
    val config: RoutineNotificationManager.RoutineNotificationConfig?,
    val isEnabled: Boolean,
    val nextScheduledTime: String?,
    val recurrenceText: String
) {
    companion object {
        fun fromRoutineAndConfig(
            routine: Routine,
            config: RoutineNotificationManager.RoutineNotificationConfig?,
            viewModel: RoutineNotificationViewModel
        ): RoutineNotificationState {
            val isEnabled = config != null && config.isEnabled
            val nextScheduledTime = config?.scheduledTime?.toString()
            val recurrenceText = if (config != null) {
                // getRecurrenceText can itself return null, so a missing config and a missing
                // label both show "Aucune".
                viewModel.getRecurrenceText(config) ?: "Aucune"
            } else "Aucune"

            return RoutineNotificationState(
                routine = routine,
                config = config,
                isEnabled = isEnabled,
                nextScheduledTime = nextScheduledTime,
                recurrenceText = recurrenceText
            )
        }
    }
}
