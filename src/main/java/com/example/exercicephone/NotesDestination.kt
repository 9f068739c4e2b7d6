/*
 * Shows the note creation screen as a navigation destination. It receives only the
 * NavHostController, with no view model and no route arguments.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.NotesCreateScreen

internal class NotesDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        NotesCreateScreen(navController = navController)
    }
}
