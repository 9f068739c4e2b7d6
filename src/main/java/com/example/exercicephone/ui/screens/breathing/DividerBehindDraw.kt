/*
 * Draws a 1dp rounded outline with 24dp corners in DividerDark around the full bounds of the draw
 * scope.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.example.exercicephone.ui.theme.DividerDark

internal object DividerBehindDraw : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        drawRoundRect(
            color = DividerDark,
            cornerRadius = CornerRadius(24.dp.toPx(), 24.dp.toPx()),
            style = Stroke(width = 1.dp.toPx()),
        )
    }
}
