/*
 * Shows the notes list as a navigation destination. It passes only the NavHostController, with no
 * view model and no route arguments.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.NotesListScreen

internal class NotesListDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        NotesListScreen(navController = navController)
    }
}
