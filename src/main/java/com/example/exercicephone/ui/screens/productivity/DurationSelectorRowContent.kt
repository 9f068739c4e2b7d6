/*
 * Fills a lazy row with mode-picking filter chips: a first item built by DurationSelectorItem1,
 * then chips for deep work, flow and custom. Each chip shows as selected when selectedMode equals
 * its mode, and a click passes that mode to onModeChange. The caller owns the selection and must
 * recompose with the new selectedMode for the highlight to move.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.Secondary
import com.example.exercicephone.ui.theme.SurfaceVariantDark

/**
 * As a function object it can be passed straight to a LazyRow as its content, and enabled is
 * shared by every chip built here.
 */
internal class DurationSelectorRowContent(
    private val selectedMode: WorkMode,
    private val onModeChange: (WorkMode) -> Unit,
    private val enabled: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(LazyRow: LazyListScope) {
        // Items appear in the order they are added: this item, then deep work, flow and custom.
        LazyRow.item { DurationSelectorItem1(
            selectedMode,
            onModeChange,
            enabled
        ) }
        LazyRow.item {
            // Among these three chips at most one is highlighted, and none is when selectedMode is
            // another mode such as POMODORO.
            val isSelected = selectedMode == WorkMode.DEEP_WORK
            FilterChip(
                selected = isSelected,
                onClick = { onModeChange(WorkMode.DEEP_WORK) },
                label = { deepWorkLabel() },
                enabled = enabled,
                colors =
                    FilterChipDefaults.filterChipColors(
                        containerColor = SurfaceVariantDark,
                        labelColor = OnSurfaceVariant,
                        selectedContainerColor = Primary.copy(alpha = 0.2f),
                        selectedLabelColor = Primary
                    )
            )
        }
        LazyRow.item {
            val isSelected = selectedMode == WorkMode.FLOW
            FilterChip(
                selected = isSelected,
                onClick = { onModeChange(WorkMode.FLOW) },
                label = { flowLabel() },
                enabled = enabled,
                colors =
                    FilterChipDefaults.filterChipColors(
                        containerColor = SurfaceVariantDark,
                        labelColor = OnSurfaceVariant,
                        selectedContainerColor = Primary.copy(alpha = 0.2f),
                        selectedLabelColor = Primary
                    )
            )
        }
        LazyRow.item {
            val isSelected = selectedMode == WorkMode.CUSTOM
            FilterChip(
                selected = isSelected,
                onClick = { onModeChange(WorkMode.CUSTOM) },
                label = { customLabel() },
                enabled = enabled,
                colors =
                    FilterChipDefaults.filterChipColors(
                        containerColor = SurfaceVariantDark,
                        labelColor = OnSurfaceVariant,
                        selectedContainerColor = Secondary.copy(alpha = 0.2f),
                        selectedLabelColor = Secondary
                    )
            )
        }
    }
}

@Composable
internal fun PomodoroChipLabel() = Text(WorkMode.POMODORO.label)

/**
 * Each label helper shows just the mode's label text with Text defaults, so the chip colours
 * decide the label colour.
 */
@Composable
private fun deepWorkLabel() = Text(WorkMode.DEEP_WORK.label)

@Composable
private fun flowLabel() = Text(WorkMode.FLOW.label)

@Composable
private fun customLabel() = Text(WorkMode.CUSTOM.label)
