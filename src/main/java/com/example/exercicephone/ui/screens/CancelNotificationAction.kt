/*
 * Wraps cancelling a routine's notification as a no-argument callback that asks the view model to
 * cancel it by the routine's id.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.Routine
import com.example.exercicephone.viewmodel.RoutineNotificationViewModel

internal class CancelNotificationAction(
    private val viewModel: RoutineNotificationViewModel,
    private val routine: Routine
) : () -> Unit {
    override fun invoke() {
        viewModel.cancelNotification(routine.id)
    }
}
