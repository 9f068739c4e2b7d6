/*
 * Flips the emoji picker's visibility flag, so that each call shows or hides the picker.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class ToggleEmojiPickerAction(
	private val showEmojiPickerState: MutableState<Boolean>,
) : Function0<Unit> {
	override operator fun invoke() {
		showEmojiPickerState.value = !showEmojiPickerState.value
	}
}
