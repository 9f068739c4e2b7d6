/*
 * Holds the project form's states and collaborators so that a zero-argument callback can pass them
 * all to saveProject. Because it passes the MutableState holders rather than their values,
 * saveProject reads the form's contents at click time, not when this object was built.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.viewmodel.HealthViewModel

// Saves the project from the current form state.
internal class SaveProjectAction(
	private val existingProject: Project?,
	private val isEditing: Boolean,
	private val viewModel: HealthViewModel,
	private val navController: NavController,
	private val nameState: MutableState<String>,
	private val nameErrorState: MutableState<Boolean>,
	private val selectedEmojiState: MutableState<String>,
	private val selectedColorState: MutableState<Long>,
	private val descriptionState: MutableState<String>,
	private val weeklyGoalHoursState: MutableState<Int>,
) : Function0<Unit> {
	/**
	 * Has the same body as ConfirmSaveProjectAction.
	 */
	override operator fun invoke() {
		saveProject(
				existingProject,
				isEditing,
				viewModel,
				navController,
				nameState,
				nameErrorState,
				selectedEmojiState,
				selectedColorState,
				descriptionState,
				weeklyGoalHoursState
		)
	}
}
