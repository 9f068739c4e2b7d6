/*
 * Draws a decoration centred on the canvas: three short dot-ended lines that rise and fade as the
 * progress state grows, a faint ring, and an arc that fills in with the count and is full at 20.
 * Progress is read on each draw, so updating that state animates the drawing.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.Tertiary

private class ExercisesCardParticlesDrawer(
    private val totalCount: Int,
    private val particleProgress: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(canvasScope: DrawScope): Unit = with(canvasScope) {
        val center = Offset(canvasScope.size.width / 2f, canvasScope.size.height / 2f)
        val particleCount = 3

        repeat(particleCount) { i ->
            val offsetY = (-particleProgress.value * 20f + i * 15f).dp.let { canvasScope.run { it.toPx() } }
            // Columns sit at -40, 0 and 40 dp from the centre.
            val offsetX = ((i - 1) * 40f).dp.let { canvasScope.run { it.toPx() } }
            // Alpha falls from 0.3 at progress 0 to 0.18 at progress 1.
            val alpha = (0.3f * (1f - particleProgress.value * 0.4f))

            canvasScope.drawLine(
                color = Tertiary.copy(alpha = alpha),
                start = Offset(center.x + offsetX - 15.dp.toPx(), center.y + offsetY),
                end = Offset(center.x + offsetX + 15.dp.toPx(), center.y + offsetY),
                strokeWidth = 2.dp.toPx(),
                cap = StrokeCap.Round
            )

            canvasScope.drawCircle(
                color = Tertiary.copy(alpha = alpha),
                radius = 6.dp.toPx(),
                center = Offset(center.x + offsetX - 15.dp.toPx(), center.y + offsetY)
            )
            canvasScope.drawCircle(
                color = Tertiary.copy(alpha = alpha),
                radius = 6.dp.toPx(),
                center = Offset(center.x + offsetX + 15.dp.toPx(), center.y + offsetY)
            )
        }

        canvasScope.drawCircle(
            color = Tertiary.copy(alpha = 0.1f),
            radius = 35.dp.toPx(),
            center = center,
            style = Stroke(width = 1.5.dp.toPx())
        )

        // With no size or topLeft passed, the arc spans the whole canvas; the sweep stops at 360
        // degrees, e.g. count 5 gives 90.
        canvasScope.drawArc(
            color = Tertiary.copy(alpha = 0.4f),
            startAngle = -90f,
            sweepAngle = (totalCount.coerceAtMost(20) / 20f * 360f),
            useCenter = false,
            style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round)
        )
    }
}
