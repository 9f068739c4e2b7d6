/*
 * Shows the zen-mode toggle icon, using an exit-fullscreen icon described as "Réduire" while in
 * zen mode and an expand icon described as "Mode zen" otherwise; the mode is passed in, not read
 * here.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.ZoomOutMap
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Composable pour l'icône du mode zen
@Composable
internal fun ZenModeIcon(isZenMode: Boolean) {
    Icon(
        imageVector = if (isZenMode) Icons.Default.FullscreenExit else Icons.Default.ZoomOutMap,
        contentDescription = if (isZenMode) "Réduire" else "Mode zen",
        modifier = Modifier.size(20.dp),
        tint = Color(0xFFB3D9FF)
    )
}
