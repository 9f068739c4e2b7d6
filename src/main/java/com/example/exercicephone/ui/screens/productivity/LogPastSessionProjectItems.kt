/*
 * Fills a lazy list with one item per active project, marking the one whose id matches the current
 * selection. Clicking an item stores that project and clears the picker's show flag.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.exercicephone.data.models.Project

internal class LogPastSessionProjectItems(
    private val projectsState: State<List<Project>>,
    private val selectedProjectState: MutableState<Project?>,
    private val showProjectPickerState: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // Only active projects can be picked
        val projects = projectsState.value.filter { it.isActive }
        // With no active projects no items are added; a null selection marks none, and selection
        // is matched by id, not by instance.
        lazyColumn.items(projects) { project ->
            LogPastSessionProjectItem(
                project = project,
                selected = selectedProjectState.value?.id == project.id,
                onClick = {
                    selectedProjectState.value = project
                    showProjectPickerState.value = false
                }
            )
        }
    }
}
