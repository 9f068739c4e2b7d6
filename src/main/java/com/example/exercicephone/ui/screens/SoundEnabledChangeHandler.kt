package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * updateSound
 * Update sound settings.
 *
 * Parameters:
 * - `enabled` (`Boolean`): Whether audio feedback is enabled.
 */
internal class SoundEnabledChangeHandler(
    private val viewModel: HealthViewModel,
    private val soundEnabled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // Compose state is set first so the toggle redraws at once; the view model then gets the
        // same value.
        soundEnabled.value = enabled
        viewModel.setSoundEnabled(enabled)
    }
}
