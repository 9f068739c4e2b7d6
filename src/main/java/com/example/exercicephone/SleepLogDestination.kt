/*
 * Shows the sleep-log screen through a composable invoke operator, giving it the view model and a
 * close action. Closing pops the current entry off the back stack, returning to the previous entry
 * rather than navigating to a fixed route.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.sleep.SleepLogScreen
import com.example.exercicephone.viewmodel.HealthViewModel

class SleepLogDestination(
    private val navController: NavHostController,
    private val viewModel: HealthViewModel
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        SleepLogScreen(
            onClose = { navController.popBackStack() },
            viewModel = viewModel
        )
    }
}
