/*
 * Lays out a compact action label as a 16 dp search icon, an 8 dp gap and light 13 sp text, placed
 * side by side in the caller's row.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable internal fun RowScope.SearchButtonContent() {
    Icon(Icons.Outlined.Search, null, Modifier.size(16.dp))
    // A fixed-width Spacer separates the icon from the label, since the row adds no spacing
    // between its children by itself.
    Spacer(Modifier.width(8.dp))
    Text("Diagnostic complet", fontSize = 13.sp, fontWeight = FontWeight.Light)
}
