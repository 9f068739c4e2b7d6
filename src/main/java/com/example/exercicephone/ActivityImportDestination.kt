/*
 * Decides what the activity-import route shows: the import screen when the view model returns an
 * imported activity, otherwise a one-time redirect to the dashboard. The composable invoke
 * operator lets a navigation graph call the instance directly as a destination's content.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.ActivityImportScreen
import com.example.exercicephone.viewmodel.HealthViewModel

class ActivityImportDestination(
    private val viewModel: HealthViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val importedActivity = viewModel.getImportedActivity()
        if (importedActivity != null) {
            ActivityImportScreen(
                navController = navController,
                viewModel = viewModel,
                activity = importedActivity
            )
        } else {
            // Fallback si null, retour dashboard
            LaunchedEffect(Unit) {
                // Popping up to and including "dashboard" before navigating there leaves one
                // dashboard entry instead of stacking another copy; LaunchedEffect keyed on Unit
                // runs this once per entry into composition, not on every recomposition.
                navController.navigate("dashboard") {
                    popUpTo("dashboard") { inclusive = true }
                }
            }
        }
    }
}
