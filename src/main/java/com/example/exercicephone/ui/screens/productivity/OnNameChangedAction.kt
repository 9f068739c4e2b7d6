package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

// Updates the name and clears its error flag.
internal class OnNameChangedAction(
	private val nameState: MutableState<String>,
	private val nameErrorState: MutableState<Boolean>,
) : Function1<String, Unit> {
	override operator fun invoke(it: String) {
		nameState.value = it
		// Any edit clears the error, even when the new name is empty.
		nameErrorState.value = false
	}
}
