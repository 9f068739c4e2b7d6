/*
 * Lays out a compact action label as a 16 dp settings icon, an 8 dp gap and light 13 sp text,
 * placed side by side in the caller's row.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable internal fun RowScope.SettingsButtonContent() {
    Icon(Icons.Outlined.Settings, null, Modifier.size(16.dp))
    Spacer(Modifier.width(8.dp))
    // The label is a fixed literal rather than a string resource, so it does not change with the
    // device locale.
    Text("Test connexion", fontSize = 13.sp, fontWeight = FontWeight.Light)
}
