/*
 * Draws a 20 dp upward arrow for moving an exercise up, tinted OnSurfaceVariant except on the
 * first item.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.OnSurfaceVariant

/**
 * Flèche pour monter l'exercice ; transparente sur le premier item.
 */
class MoveUpIcon(
    private val isFirst: Boolean,
) {
    /**
     * isFirst is fixed at construction, so the tint only changes when a new MoveUpIcon is built
     * with a different flag.
     */
    @Composable
    operator fun invoke() {
        // The Icon is always emitted, so even the transparent first-item arrow still occupies its
        // 20 dp slot.
        Icon(
            imageVector = Icons.Outlined.KeyboardArrowUp,
            contentDescription = "Monter",
            modifier = Modifier.size(20.dp),
            tint = if (isFirst) Color.Transparent else OnSurfaceVariant,
        )
    }
}
