/*
 * Callback that asks the view model to fire the routine's notification now, passing the whole
 * routine rather than only its id.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.Routine
import com.example.exercicephone.viewmodel.RoutineNotificationViewModel

internal class TestNotificationAction(
    private val viewModel: RoutineNotificationViewModel,
    private val routine: Routine
) : () -> Unit {
    override fun invoke() {
        viewModel.testNotificationNow(routine)
    }
}
