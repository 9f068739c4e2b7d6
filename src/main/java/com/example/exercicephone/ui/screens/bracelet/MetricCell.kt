/*
 * Lays out one metric as a column: a small grey label, the value in bold in the given colour, and
 * the unit in smaller, darker text.
 */
package com.example.exercicephone.ui.screens.bracelet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** One live metric: its label, its value in the metric's colour, and its unit. */
@Composable
internal fun RowScope.MetricCell(label: String, value: String, unit: String, color: Color) {
    // weight(1f) gives every cell in the Row an equal share of its width.
    Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = Color(0xFF8899AA), fontSize = 10.sp)
        Text(value, color = color, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // An empty unit adds no line.
        if (unit.isNotEmpty()) Text(unit, color = Color(0xFF556677), fontSize = 9.sp)
    }
}
