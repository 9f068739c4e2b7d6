/*
 * Shows the sleep screen through a composable invoke operator so the instance can serve as a
 * route's content, passing the stored navigation controller and view model positionally.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.sleep.SleepScreen
import com.example.exercicephone.viewmodel.HealthViewModel

class SleepDestination(
    private val navController: NavHostController,
    private val viewModel: HealthViewModel
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        SleepScreen(navController, viewModel)
    }
}
