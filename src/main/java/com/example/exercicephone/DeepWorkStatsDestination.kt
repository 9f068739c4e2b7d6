/*
 * Wraps the deep-work statistics screen in a class with a composable invoke operator, so the
 * instance can be called like a function as a route's content, passing along the navigation
 * controller and view model it was built with.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.productivity.DeepWorkStatsScreen
import com.example.exercicephone.viewmodel.HealthViewModel

class DeepWorkStatsDestination(
    private val navController: NavHostController,
    private val viewModel: HealthViewModel
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        DeepWorkStatsScreen(
            navController = navController,
            viewModel = viewModel
        )
    }
}
