package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AppPreferencesManager

/**
 * updateTTSSpeed
 * Update TTS speed and persist.
 *
 * Parameters:
 * - `speed` (`Float`): New speed value.
 */
internal class TtsSpeedChangeHandler(
    private val prefsManager: AppPreferencesManager,
    private val ttsSpeed: MutableState<Float>
) : (Float) -> Unit {
    override fun invoke(speed: Float) {
        // Goes straight to prefsManager, not the view model; speed is not range-checked here.
        ttsSpeed.value = speed
        prefsManager.setTTSSpeed(speed)
    }
}
