/*
 * Reports a failed muscle creation in a short snackbar quoting the exception message, which prints
 * as null when the exception has none.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

internal suspend fun showMuscleCreationErrorSnackbar(
    snackbarHostState: SnackbarHostState,
    e: Exception
) {
    snackbarHostState.showSnackbar(
        message = "Erreur création muscle: ${e.message}",
        duration = SnackbarDuration.Short
    )
}
