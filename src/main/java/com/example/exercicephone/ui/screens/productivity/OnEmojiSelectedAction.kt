/*
 * Picker callback that changes two shared form states: the emoji that the form shows and the flag
 * that keeps the picker visible.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

// Stores the chosen emoji and closes the picker.
internal class OnEmojiSelectedAction(
	private val selectedEmojiState: MutableState<String>,
	private val showEmojiPickerState: MutableState<Boolean>,
) : Function1<String, Unit> {
	override operator fun invoke(it: String) {
		selectedEmojiState.value = it
		showEmojiPickerState.value = false
	}
}
