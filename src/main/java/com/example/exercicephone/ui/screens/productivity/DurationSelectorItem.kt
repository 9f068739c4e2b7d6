package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Sélecteur de durée de concentration.
 */
internal class DurationSelectorItem(
    private val selectedMode: MutableState<WorkMode>,
    private val customWorkMinutes: MutableState<Int>,
    private val customBreakMinutes: MutableState<Int>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading each .value recomposes this item when mode or custom minutes change.
        val mode = selectedMode.value
        // Remembered actions hold the MutableState objects rather than their values, so one
        // instance per position stays valid.
        DurationSelector(
            selectedMode = mode,
            onModeSelected = remember { SelectWorkModeAction(selectedMode) },
            customWorkMinutes = customWorkMinutes.value,
            customBreakMinutes = customBreakMinutes.value,
            onWorkMinutesChange = remember { SetCustomWorkMinutesAction(customWorkMinutes) },
            onBreakMinutesChange = remember { SetCustomBreakMinutesAction(customBreakMinutes) },
            enabled = true
        )
    }
}
