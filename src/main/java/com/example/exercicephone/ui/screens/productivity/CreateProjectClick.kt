/*
 * A no-argument click handler that first hides the project dialog through its shared flag, then
 * navigates to the createProject route.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

internal class CreateProjectClick(
    private val navController: NavController,
    private val showProjectDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showProjectDialog.value = false
        navController.navigate("createProject")
    }
}
