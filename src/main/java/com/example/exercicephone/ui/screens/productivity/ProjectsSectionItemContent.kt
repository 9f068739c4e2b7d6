/*
 * Renders one project row of a lazy list from the item at the given index, pairing it with its
 * stats and reporting clicks with that project.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.data.models.ProjectStats
import com.example.exercicephone.ui.screens.projects.ProjectCard

internal class ProjectsSectionItemContent(
    private val items: List<Any?>,
    private val projectStats: List<ProjectStats>,
    private val onProjectClick: (Project) -> Unit) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Throws if the item at this index is not a Project.
        val project = items[index] as Project
        // Matches on project id; the first match wins, and stats is null when none exists.
        val stats = projectStats.find { it.project.id == project.id }
        ProjectCard(
            project = project,
            stats = stats,
            onClick = {onProjectClick(project) }
        )
    }
}
