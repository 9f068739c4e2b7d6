/*
 * Draws a 20 dp outlined MoreVert icon labelled "Menu" in white at half opacity.
 * LauncherHomeScreenSingletons wraps it as `menuIcon`.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal val HomeMenuIconContent: @Composable () -> Unit = {
  Icon(Icons.Outlined.MoreVert, "Menu", Modifier.size(20.dp),
      Color.White.copy(alpha = 0.5f))
}
