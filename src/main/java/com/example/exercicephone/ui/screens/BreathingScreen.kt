/*
 * Wraps BreathingExerciseScreen for the breathing/{type} route, passing an empty routineId. The
 * type comes from the current back-stack entry and is null if the argument is missing. Going back
 * pops the stack.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Route breathing/{type}: a direct exercise ("478", "coherence"...) with no routine behind it.
 */
@Composable
fun BreathingScreen(viewModel: HealthViewModel, navController: NavController) {
    BreathingExerciseScreen(
        routineId = "",
        onBack = { navController.popBackStack() },
        viewModel = viewModel,
        exerciseType = navController.currentBackStackEntry?.arguments?.getString("type")
    )
}
