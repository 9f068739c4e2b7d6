/*
 * Renders the journal reading screen as a navigation destination, handing it the NavHostController
 * and HealthViewModel on each composition.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.JournalReadingScreen
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * The dependencies are private fields, so repeated invocations reuse the same instances.
 */
internal class JournalReadingDestination(private val navController: NavHostController, private val viewModel: HealthViewModel) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        JournalReadingScreen(navController = navController, viewModel = viewModel)
    }
}
