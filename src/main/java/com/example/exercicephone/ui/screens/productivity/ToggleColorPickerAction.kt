/*
 * Flips the color picker's visibility flag, so that each call shows or hides the picker.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class ToggleColorPickerAction(
	private val showColorPickerState: MutableState<Boolean>,
) : Function0<Unit> {
	override operator fun invoke() {
		showColorPickerState.value = !showColorPickerState.value
	}
}
