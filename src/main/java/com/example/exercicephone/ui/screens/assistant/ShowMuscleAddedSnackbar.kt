/*
 * Announces a newly added muscle by name in a long snackbar with a VOIR action, and opens muscle
 * management only if the user taps it.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.navigation.NavController
import com.example.exercicephone.data.models.UserMuscle

internal suspend fun showMuscleAddedSnackbar(
    snackbarHostState: SnackbarHostState,
    muscle: UserMuscle,
    navController: NavController
) {
    val result = snackbarHostState.showSnackbar(
        message = "Muscle \"${muscle.name}\" ajouté",
        actionLabel = "VOIR",
        duration = SnackbarDuration.Long
    )
    // A timeout or swipe returns Dismissed instead, so nothing navigates.
    if (result == SnackbarResult.ActionPerformed) {
        navController.navigate("manageMuscles")
    }
}
