/*
 * Renders the routines list screen as a navigation destination, passing the NavHostController and
 * HealthViewModel it was built with.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.RoutinesListScreen
import com.example.exercicephone.viewmodel.HealthViewModel

internal class RoutinesListDestination(private val navController: NavHostController, private val viewModel: HealthViewModel) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Each recomposition hands the screen the same two instances held in this destination's
        // fields.
        RoutinesListScreen(navController = navController, viewModel = viewModel)
    }
}
