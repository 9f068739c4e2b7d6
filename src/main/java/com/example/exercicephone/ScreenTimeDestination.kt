/*
 * Renders the screen-time screen through a composable invoke operator, so the instance works as a
 * route's content; it forwards by name the navigation controller and view model it was constructed
 * with.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.ScreenTimeScreen
import com.example.exercicephone.viewmodel.HealthViewModel

class ScreenTimeDestination(
    private val navController: NavHostController,
    private val viewModel: HealthViewModel
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ScreenTimeScreen(
            navController = navController,
            viewModel = viewModel
        )
    }
}
