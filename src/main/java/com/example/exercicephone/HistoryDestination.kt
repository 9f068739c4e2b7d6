/*
 * Renders the history screen for its route, forwarding the NavHostController and HealthViewModel
 * held since construction.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.HistoryScreen
import com.example.exercicephone.viewmodel.HealthViewModel

internal class HistoryDestination(private val navController: NavHostController, private val viewModel: HealthViewModel) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Only the two constructor dependencies reach the screen, and nothing from the entry's
        // arguments is passed on.
        HistoryScreen(navController = navController, viewModel = viewModel)
    }
}
