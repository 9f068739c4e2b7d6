/*
 * Shows a short snackbar with no action to confirm a finished analysis, suspending the caller
 * until the snackbar is dismissed.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

internal suspend fun showAnalysisCompleteSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar(
        message = "Analyse complète effectuée",
        duration = SnackbarDuration.Short
    )
}
