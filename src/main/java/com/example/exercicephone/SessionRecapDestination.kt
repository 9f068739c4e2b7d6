/*
 * Rebuilds a finished session's summary from the back-stack entry's route arguments and passes it
 * to the recap screen. Only the navigation controller is held; every figure comes from the
 * arguments bundle.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.productivity.SessionRecapScreen

class SessionRecapDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // With no arguments bundle, each minute count falls back to 0; a bundle's getInt also
        // returns 0 for an absent key.
        val totalMinutes = backStackEntry.arguments?.getInt("totalMinutes") ?: 0
        val focusMinutes = backStackEntry.arguments?.getInt("focusMinutes") ?: 0
        val breakMinutes = backStackEntry.arguments?.getInt("breakMinutes") ?: 0
        val projectName = backStackEntry.arguments?.getString("projectName")
        // The colour arrives as a string segment; a missing or non-numeric one reads as 0L, which is
        // treated below as no colour.
        val projectColor = backStackEntry.arguments?.getString("projectColor")?.toLongOrNull() ?: 0L
        
        // The label "Sans projet" and a colour of 0 both become null, so projectName "Sans projet"
        // with projectColor "abc" reaches the screen as no project and no colour.
        SessionRecapScreen(
            navController = navController,
            sessionTotalMinutes = totalMinutes,
            sessionFocusMinutes = focusMinutes,
            sessionBreakMinutes = breakMinutes,
            projectName = if (projectName == "Sans projet") null else projectName,
            projectColor = if (projectColor != 0L) projectColor else null
        )
    }
}
