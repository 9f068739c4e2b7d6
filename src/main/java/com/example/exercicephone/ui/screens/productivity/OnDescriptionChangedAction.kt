/*
 * Writes each edited description into form state as it is, with no trimming or check.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class OnDescriptionChangedAction(private val descriptionState: MutableState<String>) : Function1<String, Unit> {
	override operator fun invoke(it: String) {
		descriptionState.value = it
	}
}
