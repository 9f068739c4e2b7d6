/*
 * Handles a vibration on/off toggle by writing the new value to the shared state and to the view
 * model. When the new value is true, it plays a test vibration at the currently selected
 * intensity. Turning vibration off plays nothing.
 */
package com.example.exercicephone.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.exercicephone.utils.VibrationManager
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * updateVibrationEnabled
 * Toggle vibration enabled state and optionally test vibration.
 *
 * Parameters:
 * - `newValue` (`Boolean`): New vibration enabled state.
 */
internal class VibrationEnabledChangeHandler(
    private val viewModel: HealthViewModel,
    private val context: Context,
    private val vibrationEnabled: MutableState<Boolean>,
    private val vibrationIntensity: MutableState<String>,
    private val vibrationCustomAmplitude: MutableState<Int>
) : (Boolean) -> Unit {
    override fun invoke(newValue: Boolean) {
        vibrationEnabled.value = newValue
        viewModel.setVibrationEnabled(newValue)
        // Tester la vibration si activée
        if (newValue) {
            val vibrationManager = VibrationManager(context)
            // Maps the stored intensity string to the enum; any unmatched value, e.g. "HIGH",
            // falls back to MEDIUM.
            val intensity = when (vibrationIntensity.value) {
                "LIGHT" -> VibrationManager.VibrationIntensity.LIGHT
                "MEDIUM" -> VibrationManager.VibrationIntensity.MEDIUM
                "STRONG" -> VibrationManager.VibrationIntensity.STRONG
                "CUSTOM" -> VibrationManager.VibrationIntensity.CUSTOM
                else -> VibrationManager.VibrationIntensity.MEDIUM
            }
            // The custom amplitude is passed for every intensity, not only CUSTOM.
            vibrationManager.testVibration(intensity, vibrationCustomAmplitude.value)
        }
    }
}
