package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.example.exercicephone.data.models.Project

/**
 * Item de la zone scrollable : sélecteur de projet.
 */
internal class ProjectSelectorItem(
    private val projects: State<List<Project>>,
    private val selectedProject: MutableState<Project?>,
    private val showProjectDialog: MutableState<Boolean>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading both states here makes this item recompose when the project list or the
        // selection changes.
        val list = projects.value
        val selected = selectedProject.value
        // Callbacks are remembered without keys but write through the captured MutableState, so
        // they stay correct as values change.
        ProjectSelector(
            projects = list,
            selectedProject = selected,
            onSelect = remember { { project: Project -> selectedProject.value = project } },
            onCreateNew = remember { OpenProjectDialogAction(showProjectDialog) },
            enabled = true
        )
    }
}
