/*
 * Draws a 16 dp Close icon labelled "Fermer", tinted OnSurfaceVariant at half opacity. The
 * launcher AI screen's singleton object wraps it as `lambda-7`.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.OnSurfaceVariant

internal val CloseIconContent: @Composable () -> Unit = {
  Icon(Icons.Default.Close, "Fermer", Modifier.size(16.dp),
      OnSurfaceVariant.copy(alpha = 0.5f))
}
