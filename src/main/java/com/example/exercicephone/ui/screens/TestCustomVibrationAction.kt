/*
 * Saves the current custom amplitude through the view model, then plays a test vibration at CUSTOM
 * intensity using that same amplitude, read from the shared state.
 */
package com.example.exercicephone.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.exercicephone.utils.VibrationManager
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * testCustomVibration
 * Save the custom amplitude and test it.
 */
internal class TestCustomVibrationAction(
    private val viewModel: HealthViewModel,
    private val context: Context,
    private val vibrationCustomAmplitude: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Both calls read the state's current value, so the saved amplitude and the tested
        // amplitude match.
        viewModel.setVibrationCustomAmplitude(vibrationCustomAmplitude.value)
        val vibrationManager = VibrationManager(context)
        vibrationManager.testVibration(
            VibrationManager.VibrationIntensity.CUSTOM,
            vibrationCustomAmplitude.value
        )
    }
}
