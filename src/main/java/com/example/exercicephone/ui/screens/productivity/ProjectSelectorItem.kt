/*
 * Shows the project picker. ProjectSelectorItem unwraps the project list and the chosen project
 * from state, then gives ProjectSelector plain values and callbacks that write back into that
 * state. ProjectSelector lays out a label over a horizontal scrolling row with one chip per
 * project. A final chip calls onCreateNew, which here sets the dialog flag through
 * OpenProjectDialogAction.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.exercicephone.data.models.Project
import com.example.exercicephone.ui.theme.OnSurfaceVariant

/**
 * Item de la zone scrollable : sélecteur de projet.
 */
@Composable
internal fun ProjectSelectorItem(
    projects: State<List<Project>>,
    selectedProject: MutableState<Project?>,
    showProjectDialog: MutableState<Boolean>
) {
    val list = projects.value
    val selected = selectedProject.value
    ProjectSelector(
        projects = list,
        selectedProject = selected,
        onSelect = remember { { project: Project -> selectedProject.value = project } },
        onCreateNew = remember { OpenProjectDialogAction(showProjectDialog) },
        enabled = true
    )
}

/** One chip per project, then one that asks for a new project. */
@Composable
internal fun ProjectSelector(
    projects: List<Project>,
    selectedProject: Project?,
    onSelect: (Project) -> Unit,
    onCreateNew: () -> Unit,
    enabled: Boolean
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = "Projet", style = MaterialTheme.typography.labelMedium, color = OnSurfaceVariant)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Chips are keyed by project id, so ids must be distinct within the list; selection
            // also compares by id, so a changed copy of the chosen project still shows as
            // selected.
            items(projects, key = { it.id }) { project ->
                FilterChip(
                    selected = project.id == selectedProject?.id,
                    onClick = { onSelect(project) },
                    label = { Text("${project.emoji} ${project.name}") },
                    enabled = enabled
                )
            }
            // This trailing chip is never shown as selected and always comes after the projects,
            // even when the list is empty.
            item {
                FilterChip(selected = false, onClick = onCreateNew, label = { Text("+ Nouveau projet") }, enabled = enabled)
            }
        }
    }
}
