/*
 * Packages the view model's error-message clearing as a callback usable wherever a () -> Unit is
 * expected.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.viewmodel.RoutineNotificationViewModel

private class ClearErrorMessageAction(
    private val viewModel: RoutineNotificationViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearErrorMessage()
    }
}
