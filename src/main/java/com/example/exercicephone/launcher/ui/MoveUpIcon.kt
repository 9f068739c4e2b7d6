/*
 * Draws a 20 dp up-arrow icon whose tint shows whether moving the item up is possible.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant

@Composable
fun MoveUpIcon(canMoveUp: Boolean) {
    Icon(
        Icons.Outlined.KeyboardArrowUp,
        contentDescription = "Déplacer vers le haut",
        modifier = Modifier.size(20.dp),
        tint = if (canMoveUp) OnBackgroundDark else OnSurfaceVariant.copy(alpha = 0.3f)
    )
}
