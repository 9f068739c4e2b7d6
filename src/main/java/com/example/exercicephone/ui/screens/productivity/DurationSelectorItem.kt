/*
 * Builds the focus-duration picker. DurationSelectorItem reads the mode and custom-minute states
 * and passes plain values, plus setter actions, to DurationSelector. DurationSelector draws a row
 * of mode chips and, only while the mode is CUSTOM, the work and break sliders. Each setter writes
 * back into the MutableState it was built with, so a chip click or slider move recomposes this
 * item with the new values. DurationSelectorItem1 draws a single POMODORO chip in the theme's chip
 * colours.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceVariantDark

/**
 * Sélecteur de durée de concentration.
 */
@Composable
internal fun DurationSelectorItem(
    selectedMode: MutableState<WorkMode>,
    customWorkMinutes: MutableState<Int>,
    customBreakMinutes: MutableState<Int>
) {
    val mode = selectedMode.value
    // Each action is wrapped in remember, so one instance survives recomposition; it holds the
    // MutableState itself and keeps writing to it without being rebuilt.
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

/** The mode chips, then the sliders while the custom mode is chosen. */
@Composable
internal fun DurationSelector(
    selectedMode: WorkMode,
    onModeSelected: (WorkMode) -> Unit,
    customWorkMinutes: Int,
    customBreakMinutes: Int,
    onWorkMinutesChange: (Int) -> Unit,
    onBreakMinutesChange: (Int) -> Unit,
    enabled: Boolean
) {
    Column {
        LazyRow(content = DurationSelectorRowContent(selectedMode, onModeSelected, enabled))
        // Leaving CUSTOM removes the sliders from composition, but the minute values stay in their
        // states for the next time CUSTOM is chosen.
        if (selectedMode == WorkMode.CUSTOM) {
            CustomDurationSliders(customWorkMinutes, onWorkMinutesChange, enabled, customBreakMinutes, onBreakMinutesChange)
        }
    }
}

@Composable
internal fun DurationSelectorItem1(
    selectedMode: WorkMode,
    onModeChange: Function1<WorkMode, Unit>,
    enabled: Boolean,
) {
    val filterChipColors = FilterChipDefaults.filterChipColors(
        containerColor = SurfaceVariantDark,
        labelColor = OnSurfaceVariant,
        selectedContainerColor = Primary.copy(alpha = 0.2f),
        selectedLabelColor = Primary,
    )
    FilterChip(
        selected = selectedMode == WorkMode.POMODORO,
        onClick = { onModeChange(WorkMode.POMODORO) },
        label = { PomodoroChipLabel() },
        enabled = enabled,
        colors = filterChipColors,
    )
}
