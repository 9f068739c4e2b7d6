/*
 * Renders the routines history screen for its route, forwarding the NavHostController and
 * HealthViewModel given at construction.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.RoutinesHistoryScreen
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Because invoke is an operator, an instance can stand where a composable that takes a scope and
 * an entry is expected.
 */
internal class RoutinesHistoryDestination(private val navController: NavHostController, private val viewModel: HealthViewModel) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        RoutinesHistoryScreen(navController = navController, viewModel = viewModel)
    }
}
