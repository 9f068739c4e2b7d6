package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable

import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceVariantDark

/**
 * Renders one chip for WorkMode.POMODORO. It shows as selected only when selectedMode equals
 * POMODORO.
 */
internal class DurationSelectorItem(
    private val selectedMode: WorkMode,
    private val onModeChange: Function1<WorkMode, Unit>,
    private val enabled: Boolean,
) {
    /**
     * Because this extends LazyItemScope, it can only be called inside a lazy list item.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        val filterChipColors = FilterChipDefaults.filterChipColors(
            containerColor = SurfaceVariantDark,
            labelColor = OnSurfaceVariant,
            selectedContainerColor = Primary.copy(alpha = 0.2f),
            selectedLabelColor = Primary,
        )
        // When enabled is false, the chip ignores clicks and onModeChange is never called.
        FilterChip(
            selected = selectedMode == WorkMode.POMODORO,
            onClick = { onModeChange(WorkMode.POMODORO) },
            label = { PomodoroChipLabel() },
            enabled = enabled,
            colors = filterChipColors,
        )
    }
}
