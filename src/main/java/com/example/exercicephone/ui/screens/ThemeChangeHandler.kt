package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * updateTheme
 *
 * Parameters:
 * - `enabled` (`Boolean`): Whether the dark theme is enabled.
 */
internal class ThemeChangeHandler(
    private val viewModel: HealthViewModel,
    private val darkTheme: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // Local state first so the theme redraws at once; the view model gets the same value.
        darkTheme.value = enabled
        viewModel.setTheme(enabled)
    }
}
