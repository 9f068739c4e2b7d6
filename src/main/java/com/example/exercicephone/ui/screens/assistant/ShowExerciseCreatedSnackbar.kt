/*
 * Announces a newly created exercise by name in a long snackbar with a VOIR action, and opens
 * exercise management only if the user taps it.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.navigation.NavController
import com.example.exercicephone.data.Exercise

internal suspend fun showExerciseCreatedSnackbar(
    snackbarHostState: SnackbarHostState,
    exercise: Exercise,
    navController: NavController
) {
    val result = snackbarHostState.showSnackbar(
        message = "Exercice \"${exercise.name}\" créé",
        actionLabel = "VOIR",
        duration = SnackbarDuration.Long
    )
    // A timeout or swipe returns Dismissed instead, so nothing navigates.
    if (result == SnackbarResult.ActionPerformed) {
        navController.navigate("manageExercises")
    }
}
