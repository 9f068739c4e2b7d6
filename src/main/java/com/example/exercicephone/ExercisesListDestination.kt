/*
 * Adapts the exercises list screen to the navigation content signature, handing it the
 * NavHostController and HealthViewModel given at construction.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.ExercisesListScreen
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * The dependencies come from the constructor, not from the back stack entry.
 */
internal class ExercisesListDestination(private val navController: NavHostController, private val viewModel: HealthViewModel) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ExercisesListScreen(navController = navController, viewModel = viewModel)
    }
}
