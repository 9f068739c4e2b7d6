/*
 * Renders the journal entry screen for its route, passing on the NavHostController and
 * HealthViewModel from construction.
 */
package com.example.exercicephone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.exercicephone.ui.screens.JournalScreen
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Because invoke is an operator, an instance can be called like a composable lambda that takes a
 * scope and an entry.
 */
internal class JournalEntryDestination(private val navController: NavHostController, private val viewModel: HealthViewModel) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        JournalScreen(navController = navController, viewModel = viewModel)
    }
}
