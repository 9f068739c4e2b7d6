/*
 * Holds a composable that draws one outlined analytics icon at a fixed 24 dp size, tinted with the
 * theme's OnSurfaceVariant colour.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Analytics
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.OnSurfaceVariant

/**
 * The contentDescription gives accessibility services a label for this icon.
 */
internal val lambda3: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Analytics,
        contentDescription = "Statistiques",
        modifier = Modifier.size(size = 24.dp),
        tint = OnSurfaceVariant
    )
}
