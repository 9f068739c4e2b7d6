package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

/**
 * updateCustomAmplitude
 * Update custom amplitude.
 *
 * Parameters:
 * - `newValue` (`Int`): New amplitude value.
 */
internal class CustomAmplitudeChangeHandler(
    private val vibrationCustomAmplitude: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(newValue: Int) {
        // Only local state changes; TestCustomVibrationAction passes the value to the view model.
        vibrationCustomAmplitude.value = newValue
    }
}
