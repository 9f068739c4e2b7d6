package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

// Stores the chosen color (as its packed value) and closes the picker.
internal class OnColorSelectedAction(
	private val selectedColorState: MutableState<Long>,
	private val showColorPickerState: MutableState<Boolean>,
) : Function1<Color, Unit> {
	override operator fun invoke(it: Color) {
		// Stored as ARGB, the form Project.color and Color(Long) use.
		selectedColorState.value = it.toArgb().toLong() and 0xFFFFFFFFL
		showColorPickerState.value = false
	}
}
