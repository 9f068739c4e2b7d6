/*
 * Renders the detected-activities screen from a class whose composable invoke operator lets the
 * instance be called directly as a route's content, using the navigation controller and view model
 * given at construction.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.DetectedActivitiesScreen
import com.example.exercicephone.viewmodel.HealthViewModel

class DetectedActivitiesDestination(
    private val navController: NavHostController,
    private val viewModel: HealthViewModel
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The arguments are positional, so they must stay in the screen's parameter order:
        // navigation controller first, then view model.
        DetectedActivitiesScreen(navController, viewModel)
    }
}
