/*
 * Draws a 20 dp down-arrow icon whose tint shows whether moving the item down is possible.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant

@Composable
fun MoveDownIcon(canMoveDown: Boolean) {
    Icon(
        Icons.Outlined.KeyboardArrowDown,
        contentDescription = "Déplacer vers le bas",
        modifier = Modifier.size(20.dp),
        tint = if (canMoveDown) OnBackgroundDark else OnSurfaceVariant.copy(alpha = 0.3f)
    )
}
