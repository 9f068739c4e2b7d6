package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

// Stores the chosen color (as its packed value) and closes the picker.
internal class OnColorSelectedAction(
	private val selectedColorState: MutableState<Long>,
	private val showColorPickerState: MutableState<Boolean>,
) : Function1<Color, Unit> {
	override operator fun invoke(it: Color) {
		// Color.value is a packed ULong. toLong keeps the same 64 bits, so values with the top bit
		// set become negative.
		setSelectedColor(selectedColorState, it.value.toLong())
		setShowColorPicker(showColorPickerState, false)
	}
}
