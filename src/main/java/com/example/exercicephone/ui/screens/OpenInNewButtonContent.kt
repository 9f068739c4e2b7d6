/*
 * Lays out a compact action label as a 16 dp open-in-new icon, a 4 dp gap and light 13 sp text,
 * placed side by side in the caller's row.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver means this can only be called inside a row scope, such as a Material 3
 * button's content lambda.
 */
@Composable internal fun RowScope.OpenInNewButtonContent() {
    Icon(Icons.Outlined.OpenInNew, null, Modifier.size(16.dp))
    Spacer(Modifier.width(4.dp))
    Text("Paramètres", fontSize = 13.sp, fontWeight = FontWeight.Light)
}
