/*
 * Draws a 20 dp downward-arrow icon with a content description. When the row is the last one, the
 * arrow is tinted transparent instead of being removed, so it is invisible but still takes up its
 * space.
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

internal class MoveDownIcon(
    private val isLast: Boolean
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Outlined.KeyboardArrowDown,
            contentDescription = "Descendre",
            modifier = Modifier.size(20.dp),
            tint = if (isLast) Color.Transparent else OnSurfaceVariant
        )
    }
}
