/*
 * Shows one project, looked up by the id in the current route, with its description, stats card,
 * week chart and ordered phases and tasks. Both the project and its stats come from lists
 * collected from the view model. Toggles and new phases therefore go to the view model and appear
 * only once those lists emit again. If no project matches the id, only the header and a "not
 * found" message are shown.
 */
package com.example.exercicephone.ui.screens.projects

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.KinosSectionHeader
import com.example.exercicephone.ui.screens.productivity.WeeklyBars
import com.example.exercicephone.ui.screens.productivity.WeeklyFocusToast
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Détail d'un projet: sa carte, sa semaine, ses phases et leurs tâches.
 */
@Composable
fun ProjectDetailsScreen(navController: NavController, viewModel: HealthViewModel) {
    // The route's projectId is read whatever type the graph declares it with.
    val projectId = navController.currentBackStackEntry?.arguments?.get("projectId")?.toString() ?: ""
    // Collecting the flows here recomposes the screen whenever the view model publishes new
    // projects or stats.
    val projects by viewModel.projects.collectAsState()
    val projectStats by viewModel.projectStats.collectAsState()
    // A missing route id becomes "", which finds nothing and shows the not-found text.
    val project = projects.find { it.id == projectId }
    // The phase being typed is kept across recompositions, but it is not tied to the project id.
    var newPhase by remember { mutableStateOf("") }

    Column(modifier = Modifier.fillMaxSize()) {
        // The header falls back to a plain title when there is no project. Its edit action still
        // navigates with whatever id was read from the route.
        KinosDetailHeader(
            title = project?.let { "${it.emoji} ${it.name}" } ?: "Projet",
            onBackClick = { navController.popBackStack() },
            onActionClick = { navController.navigate("editProject/$projectId") },
            actionIcon = Icons.Outlined.Edit,
            actionContentDescription = "Modifier"
        )
        if (project == null) {
            Text("Projet introuvable", modifier = Modifier.padding(16.dp), color = OnSurfaceVariant)
            // Returning from the Column lambda skips everything below, so no further content is
            // built for a missing project.
            return@Column
        }
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            if (project.description.isNotBlank()) {
                Text(project.description, style = MaterialTheme.typography.bodyMedium, color = OnSurfaceVariant)
            }
            // The stats are matched by project id and can be null when the stats list has no entry
            // for this project.
            ProjectCard(project, projectStats.find { it.project.id == project.id }) { navController.navigate("deepwork") }
            // This project's weekly history is requested on every recomposition and reuses the
            // deep work toast for taps.
            WeeklyBars("Cette semaine", viewModel.getProjectWeeklyHistory(project.id)) { day, minutes, context -> WeeklyFocusToast(minutes, context, day) }
            KinosSectionHeader("Phases")
            // Phases and tasks are shown in their order field rather than list order. The sort is
            // stable, so ties keep their list order.
            project.phases.sortedBy { it.order }.forEach { phase ->
                KinosGlassCard {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The checkbox ignores the value it is given and only asks the view model
                        // to toggle. The tick changes once the collected projects show the new
                        // state.
                        Checkbox(checked = phase.isCompleted, onCheckedChange = { viewModel.toggleProjectPhase(project.id, phase.id) })
                        Text(phase.name, color = OnBackgroundDark, style = MaterialTheme.typography.titleMedium)
                    }
                    phase.tasks.sortedBy { it.order }.forEach { task ->
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 24.dp)) {
                            Checkbox(checked = task.isCompleted, onCheckedChange = { viewModel.toggleProjectTask(project.id, task.id) })
                            // A task with no estimate shows its name alone. Otherwise the
                            // formatted estimate follows in parentheses.
                            Text(task.name + (task.estimatedMinutes?.let { " (${formatTime(it)})" } ?: ""), color = OnSurfaceVariant)
                        }
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = newPhase,
                    onValueChange = { newPhase = it },
                    label = { Text("Nouvelle phase") },
                    modifier = Modifier.weight(1f)
                )
                // The button is disabled while the text is blank, so the trimmed name it sends is
                // never empty. The field is cleared after each add.
                TextButton(
                    onClick = { viewModel.addProjectPhase(project.id, newPhase.trim()); newPhase = "" },
                    enabled = newPhase.isNotBlank()
                ) { Text("Ajouter") }
            }
        }
    }
}
