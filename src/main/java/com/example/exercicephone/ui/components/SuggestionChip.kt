/*
 * Shows a Material 3 input chip that is never selected and has the surface-variant container
 * color, passing the click handler, label and modifier straight through.
 */
package com.example.exercicephone.ui.components

import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Fonction @Composable pour SuggestionChip
 */
@Composable
fun SuggestionChip(
    onClick: () -> Unit,
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier
) {
    // Because selected stays false, the chip never shows selected styling and a click only runs
    // onClick.
    InputChip(
        selected = false,
        onClick = onClick,
        label = label,
        modifier = modifier,
        colors = InputChipDefaults.inputChipColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    )
}
