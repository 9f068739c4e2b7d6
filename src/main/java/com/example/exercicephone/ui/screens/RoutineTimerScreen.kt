/*
 * Routes a timer request by id to a routine timer, a custom-session timer or an error page.
 * UnifiedTimerScreen checks the id against the HealthViewModel's predefined routines and custom
 * sessions. A session match goes through SessionTimerScreen, which builds a SessionTimerViewModel
 * for that id and hands it to UnifiedRoutineTimerScreen as a BaseTimerViewModel. A route-level
 * overload reads the session id from the current back stack entry. An id that matches neither list
 * shows an error page whose back arrow pops the navigation stack.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavController
import com.example.exercicephone.ui.components.timer.BaseTimerViewModel
import com.example.exercicephone.ui.screens.timer.SessionTimerViewModel
import com.example.exercicephone.ui.screens.timer.UnifiedRoutineTimerScreen
import com.example.exercicephone.viewmodel.HealthViewModel

@Composable
fun UnifiedTimerScreen(
    routineId: String,
    navController: NavController,
    viewModel: HealthViewModel
) {
    // Déterminer s'il s'agit d'une routine prédéfinie ou d'une session personnalisée
    val isPredefinedRoutine = viewModel.getRoutines().any { it.id == routineId }
    // Both lists are scanned on every recomposition, even when the routine check has already
    // matched.
    val isCustomSession = viewModel.getCustomSessions().any { it.id == routineId }

    when {
        // Routines are tested first, so an id found in both lists opens the predefined routine
        // screen, not the session one.
        isPredefinedRoutine -> {
            // Utiliser l'écran pour les routines prédéfinies
            UnifiedRoutineTimerScreen(
                routineId = routineId,
                navController = navController,
                healthViewModel = viewModel
            )
        }
        isCustomSession -> {
            // Utiliser l'écran pour les sessions personnalisées
            SessionTimerScreen(
                sessionId = routineId,
                navController = navController,
                healthViewModel = viewModel
            )
        }
        else -> {
            // Aucune des deux - afficher une erreur
            ErrorScreen(
                message = "Routine ou session introuvable",
                onBack = { navController.popBackStack() }
            )
        }
    }
}

// The "sessionTimer/{sessionId}" route.
@Composable
fun SessionTimerScreen(viewModel: HealthViewModel, navController: NavController) {
    // A missing back stack entry or missing "sessionId" argument falls back to an empty id, which
    // is passed on unchanged.
    SessionTimerScreen(
        sessionId = navController.currentBackStackEntry?.arguments?.get("sessionId")?.toString() ?: "",
        navController = navController,
        healthViewModel = viewModel
    )
}

@Composable
fun SessionTimerScreen(
    sessionId: String,
    navController: NavController,
    healthViewModel: HealthViewModel
) {
    // The factory is rebuilt on every recomposition, but viewModel() calls it only when no
    // SessionTimerViewModel exists yet in the current store owner.
    val factory = viewModelFactory {
        initializer {
            SessionTimerViewModel(sessionId, healthViewModel)
        }
    }

    // With no explicit key, an existing instance is reused, so a later change of sessionId in the
    // same store owner keeps the model built for the first id.
    val timerViewModel: SessionTimerViewModel = viewModel<SessionTimerViewModel>(factory = factory)

    // Cast pour utiliser avec UnifiedRoutineTimerScreen
    UnifiedRoutineTimerScreen(
        routineId = sessionId,
        navController = navController,
        healthViewModel = healthViewModel,
        viewModel = timerViewModel as BaseTimerViewModel
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ErrorScreen(message: String, onBack: () -> Unit) {
    // The Scaffold's inner padding is applied to the centered Box, so the message is not drawn
    // beneath the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Erreur") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { padding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("⚠️", fontSize = 48.sp)
                Spacer(modifier = Modifier.height(16.dp))
                Text(message, style = MaterialTheme.typography.bodyLarge)
            }
        }
    }
}
