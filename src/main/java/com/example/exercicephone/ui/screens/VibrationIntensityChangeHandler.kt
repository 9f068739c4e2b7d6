/*
 * Handles a change of vibration intensity by storing the new string in the shared state and the
 * view model, then always plays a test vibration at that intensity. It does not check whether
 * vibration is enabled.
 */
package com.example.exercicephone.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.exercicephone.utils.VibrationManager
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * updateVibrationIntensity
 * Update vibration intensity and test.
 *
 * Parameters:
 * - `newValue` (`String`): New intensity string.
 */
internal class VibrationIntensityChangeHandler(
    private val viewModel: HealthViewModel,
    private val context: Context,
    private val vibrationIntensity: MutableState<String>,
    private val vibrationCustomAmplitude: MutableState<Int>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        vibrationIntensity.value = newValue
        viewModel.setVibrationIntensity(newValue)
        // Tester la vibration
        val vibrationManager = VibrationManager(context)
        // Same mapping as in the enabled handler; unmatched strings, lowercase "light" included,
        // fall back to MEDIUM.
        val intensity = when (newValue) {
            "LIGHT" -> VibrationManager.VibrationIntensity.LIGHT
            "MEDIUM" -> VibrationManager.VibrationIntensity.MEDIUM
            "STRONG" -> VibrationManager.VibrationIntensity.STRONG
            "CUSTOM" -> VibrationManager.VibrationIntensity.CUSTOM
            else -> VibrationManager.VibrationIntensity.MEDIUM
        }
        // The current custom amplitude is passed whatever intensity was chosen.
        vibrationManager.testVibration(intensity, vibrationCustomAmplitude.value)
    }
}
