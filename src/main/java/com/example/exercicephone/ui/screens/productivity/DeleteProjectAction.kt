/*
 * Deletes the edited project through the view model, then pops the navigation back stack.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.navigation.NavController
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.viewmodel.HealthViewModel

// Deletes the edited project, if any, and leaves the screen.
internal class DeleteProjectAction(
	private val existingProject: Project?,
	private val viewModel: HealthViewModel,
	private val navController: NavController,
) : Function0<Unit> {
	override operator fun invoke() {
		// With a null existingProject, neither call runs and the screen stays open.
		existingProject?.let {
			// The delete is issued before leaving the screen.
			viewModel.deleteProject(it.id)
			navController.popBackStack()
		}
	}
}
