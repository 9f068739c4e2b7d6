/*
 * Draws a 20 dp down arrow described as « Descendre », and its tint turns transparent when isLast
 * is true, so the icon is not seen on that card.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.OnSurfaceVariant

// Flèche « descendre », invisible sur le dernier exercice de la liste.
@Composable
internal fun SelectedExerciseCardDownIcon(isLast: Boolean) {
    // A transparent tint still draws the Icon in its 20 dp slot, so the last card keeps the same
    // layout and spacing as the others.
    Icon(
        Icons.Outlined.KeyboardArrowDown,
        "Descendre",
        modifier = Modifier.size(20.dp),
        tint = if (isLast) Color.Transparent else OnSurfaceVariant,
    )
}
