/*
 * Renders the settings screen as a navigation destination, forwarding the NavHostController and
 * HealthViewModel supplied at construction.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.SettingsScreen
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Neither the animation scope nor the back stack entry reaches the screen, and only the
 * constructor dependencies are forwarded.
 */
internal class SettingsDestination(private val navController: NavHostController, private val viewModel: HealthViewModel) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SettingsScreen(navController = navController, viewModel = viewModel)
    }
}
