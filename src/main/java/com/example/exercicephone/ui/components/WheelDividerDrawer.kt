/*
 * Draws two faint lines in the primary colour, one along the top edge and one along the bottom
 * edge of the drawing area, each inset by a tenth of the width on both ends.
 */
package com.example.exercicephone.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.Primary

object WheelDividerDrawer : (DrawScope) -> Unit {
    override fun invoke(value: DrawScope) {
        val color = Primary.copy(alpha = 0.3f)
        val stroke = with(value) { 1.5.dp.toPx() }
        // On an area 200 px wide, each line runs from x 20 to x 180.
        val padding = value.size.width * 0.1f

        value.drawLine(
            color = color,
            start = Offset(padding, 0f),
            end = Offset(value.size.width - padding, 0f),
            strokeWidth = stroke,
        )
        value.drawLine(
            color = color,
            start = Offset(padding, value.size.height),
            end = Offset(value.size.width - padding, value.size.height),
            strokeWidth = stroke,
        )
    }
}
