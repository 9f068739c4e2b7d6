/*
 * Delete handler that asks the view model to remove the muscle held in the shared state, keyed by
 * its name, then pops the back stack.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.example.exercicephone.data.models.UserMuscle
import com.example.exercicephone.viewmodel.HealthViewModel

internal class EditMuscleScreenDeleteAction(
    private val viewModel: HealthViewModel,
    private val navController: NavController,
    private val muscleDelegate: MutableState<UserMuscle>
) : () -> Unit {
    override fun invoke() {
        // The state is read when the handler is invoked, not when it is built, so the latest
        // muscle is the one deleted.
        viewModel.deleteUserMuscle(muscleDelegate.value.name)
        navController.popBackStack()
    }
}
