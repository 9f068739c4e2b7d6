/*
 * Turns a switch's checked value into a view-model call on one routine.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.Routine
import com.example.exercicephone.viewmodel.RoutineNotificationViewModel

internal class NotificationToggleHandler(
    private val viewModel: RoutineNotificationViewModel,
    private val routine: Routine
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        // Checking goes through the routine-planning enable path and passes the whole routine,
        // while unchecking only toggles off by id.
        if (isChecked) {
            viewModel.enableNotificationFromRoutinePlanning(routine)
        } else {
            viewModel.toggleNotification(routine.id, false)
        }
    }
}
