/*
 * Reports a failed modification in a short snackbar quoting the exception message, which prints as
 * null when absent.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

internal suspend fun showModifyErrorSnackbar(
    snackbarHostState: SnackbarHostState,
    e: Exception
) {
    snackbarHostState.showSnackbar(
        message = "Erreur modification: ${e.message}",
        duration = SnackbarDuration.Short
    )
}
