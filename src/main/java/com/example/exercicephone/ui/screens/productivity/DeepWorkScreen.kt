/*
 * Sets up a deep work session: project choice, work mode and durations, under a header that links
 * to statistics and to past-session logging. All choices live in remembered state owned here. They
 * are handed, as state objects, to DeepWorkLazyContent, which builds the list. One of these flags
 * opens the new-project dialog declared at the end.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Insights
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.ui.components.KinosListHeader
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Préparation d'une session de concentration: projet, mode de travail, puis départ du minuteur.
 */
@Composable
fun DeepWorkScreen(navController: NavController, viewModel: HealthViewModel) {
    // projects is kept as a State and passed without being read here, so the list content reads
    // the current projects itself.
    val projects = viewModel.projects.collectAsState()
    val selectedProject = remember { mutableStateOf<Project?>(null) }
    val showProjectDialog = remember { mutableStateOf(false) }
    val selectedMode = remember { mutableStateOf(WorkMode.POMODORO) }
    // These are seeded from CUSTOM's defaults. Because they are remembered separately from the
    // mode, the user's edits survive switching to another mode and back.
    val customWorkMinutes = remember { mutableStateOf(WorkMode.CUSTOM.workMinutes) }
    val customBreakMinutes = remember { mutableStateOf(WorkMode.CUSTOM.breakMinutes) }
    val mode = selectedMode.value
    // Recomputed on each composition: CUSTOM uses the user's values and any other mode uses its
    // own fixed minutes. Switching mode therefore changes the durations passed to the list right
    // away.
    val workMinutes = if (mode == WorkMode.CUSTOM) customWorkMinutes.value else mode.workMinutes
    val breakMinutes = if (mode == WorkMode.CUSTOM) customBreakMinutes.value else mode.breakMinutes

    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            KinosListHeader(
                title = "Deep Work",
                actionIcon = Icons.Outlined.Insights,
                onActionClick = { navController.navigate("deepworkstats") },
                secondaryActionIcon = Icons.Outlined.History,
                onSecondaryActionClick = { navController.navigate("logPastSession") }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            content = DeepWorkLazyContent(
                projects, selectedProject, showProjectDialog, selectedMode,
                customWorkMinutes, customBreakMinutes, navController, workMinutes, breakMinutes
            )
        )
    }

    // The dialog exists only while the flag is true. Both an outside tap and "Annuler" use
    // DismissProjectDialog, while "Créer" is given the nav controller and the same flag.
    if (showProjectDialog.value) {
        AlertDialog(
            onDismissRequest = DismissProjectDialog(showProjectDialog),
            confirmButton = { TextButton(onClick = CreateProjectClick(navController, showProjectDialog)) { Text("Créer") } },
            dismissButton = { TextButton(onClick = DismissProjectDialog(showProjectDialog)) { Text("Annuler") } },
            title = { Text("Nouveau projet") }
        )
    }
}
