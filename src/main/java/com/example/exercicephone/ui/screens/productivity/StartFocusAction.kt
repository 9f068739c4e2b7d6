/*
 * Click handler that navigates to the focus timer route, reading the chosen project, mode and
 * custom minutes at call time and putting each into a path segment.
 */
package com.example.exercicephone.ui.screens.productivity

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.example.exercicephone.data.models.Project

internal class StartFocusAction(
    private val navController: NavController,
    private val workMinutes: Int,
    private val breakMinutes: Int,
    private val selectedProject: MutableState<Project?>,
    private val selectedMode: MutableState<WorkMode>,
    private val customWorkMinutes: MutableState<Int>,
    private val customBreakMinutes: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Without a project, the id becomes "none" and the name "Sans projet"; the name is
        // URI-encoded so spaces or slashes do not split the route.
        val projectId = selectedProject.value?.id ?: "none"
        val projectName = Uri.encode(selectedProject.value?.name ?: "Sans projet")
        val projectColor = selectedProject.value?.color ?: 0xFF64B5F6
        val mode = selectedMode.value.name
        navController.navigate(
            "focusTimer/$workMinutes/$breakMinutes/$projectId/$projectName/$projectColor" +
                "/$mode" +
                "/${customWorkMinutes.value}" +
                "/${customBreakMinutes.value}"
        )
    }
}
