/*
 * Opens the note editor, taking noteId from the back stack entry's arguments and passing it on
 * with the NavHostController.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.NoteEditScreen

internal class NoteEditDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or a missing noteId key yields an empty string.
        val noteId = backStackEntry.arguments?.getString("noteId") ?: ""
        NoteEditScreen(navController = navController, noteId = noteId)
    }
}
