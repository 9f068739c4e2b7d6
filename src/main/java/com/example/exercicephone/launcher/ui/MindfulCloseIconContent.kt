/*
 * Draws the Close icon labelled "Fermer" in white at half opacity. No modifier is passed, so
 * Icon's default size applies.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val MindfulCloseIconContent: @Composable () -> Unit = {
  Icon(Icons.Default.Close, "Fermer", tint = Color.White.copy(alpha = 0.5f))
}
