/*
 * Shows the app-selection screen as a navigation destination, giving it a back callback that pops
 * the NavHostController's back stack.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.AppSelectionScreen

internal class AppSelectionDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A new PopBackAction is built on each recomposition.
        AppSelectionScreen(onBackClick = PopBackAction(navController = navController))
    }
}
