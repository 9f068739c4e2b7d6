/*
 * Lays out a compact action label as a 16 dp info icon, an 8 dp gap and light 13 sp text, placed
 * side by side in the caller's row.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable internal fun RowScope.InfoButtonContent() {
    // The null content description hides the icon from accessibility services, so the text alone
    // names the action.
    Icon(Icons.Outlined.Info, null, Modifier.size(16.dp))
    Spacer(Modifier.width(8.dp))
    Text("Test extraction", fontSize = 13.sp, fontWeight = FontWeight.Light)
}
