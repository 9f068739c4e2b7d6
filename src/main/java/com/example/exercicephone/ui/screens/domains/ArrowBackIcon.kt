/*
 * Holds a composable that draws one outlined back-arrow icon at a fixed 24 dp size, tinted with
 * the theme's OnSurfaceVariant colour.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.OnSurfaceVariant

/**
 * Takes no receiver or parameters, so it fits any plain composable slot.
 */
internal val lambda2: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.ArrowBack,
        contentDescription = "Retour",
        modifier = Modifier.size(size = 24.dp),
        tint = OnSurfaceVariant
    )
}
