/*
 * Draws a faint dashed horizontal line across the middle of the canvas, with a small hollow circle
 * marking each end.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.example.exercicephone.ui.theme.OnSurfaceVariant

internal object ExercisesCardCanvasLambda : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        drawScope.run {
            val centerY = size.height / 2
            // The line runs from 20% to 80% of the width at mid-height, so a 200px-wide canvas
            // gets a line from x=40 to x=160. The dash intervals are raw pixels (5 on, 5 off), not
            // dp.
            drawLine(
                color = OnSurfaceVariant.copy(alpha = 0.15f),
                start = Offset(size.width * 0.2f, centerY),
                end = Offset(size.width * 0.8f, centerY),
                strokeWidth = 2.dp.toPx(),
                cap = StrokeCap.Round,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f, 5f))
            )
            // Points aux extrémités
            drawCircle(OnSurfaceVariant.copy(alpha = 0.15f), center = Offset(size.width * 0.2f, centerY), radius = 5.dp.toPx(), style = Stroke(1.dp.toPx()))
            // Both circles reuse the line's colour and alpha and sit exactly on its endpoints,
            // each with a 5dp radius and a 1dp outline.
            drawCircle(OnSurfaceVariant.copy(alpha = 0.15f), center = Offset(size.width * 0.8f, centerY), radius = 5.dp.toPx(), style = Stroke(1.dp.toPx()))
        }
    }
}
