/*
 * Shows the assistant's routine notices as snackbars on the given host; each function suspends
 * until its snackbar closes, so callers run it from a coroutine.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.navigation.NavController
import com.example.exercicephone.data.Routine

// Notices of the routine commands, in the form of the exercise and muscle ones beside them.
internal suspend fun showRoutineCreated(snackbarHostState: SnackbarHostState, routine: Routine, navController: NavController) {
    // Long duration leaves time to tap VOIR; the call returns only once the snackbar closes, by
    // action or by timeout.
    val result = snackbarHostState.showSnackbar(
        message = "Routine \"${routine.name}\" créée",
        actionLabel = "VOIR",
        duration = SnackbarDuration.Long
    )
    // Only a tap on VOIR opens the routine's timer, through the routineTimer/{id} route.
    if (result == SnackbarResult.ActionPerformed) {
        navController.navigate("routineTimer/${routine.id}")
    }
}

internal suspend fun showRoutineError(snackbarHostState: SnackbarHostState, e: Exception) {
    // A null message is written as the text null by the string template.
    snackbarHostState.showSnackbar(message = "Erreur création routine: ${e.message}", duration = SnackbarDuration.Short)
}

internal suspend fun showRoutineModified(snackbarHostState: SnackbarHostState, routineName: String) {
    snackbarHostState.showSnackbar(message = "Routine \"$routineName\" modifiée", duration = SnackbarDuration.Short)
}

internal suspend fun showRoutineNotFound(snackbarHostState: SnackbarHostState, routineName: String) {
    snackbarHostState.showSnackbar(message = "Routine \"$routineName\" introuvable", duration = SnackbarDuration.Short)
}
