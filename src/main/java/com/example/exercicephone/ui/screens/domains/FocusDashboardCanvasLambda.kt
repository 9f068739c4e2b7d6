/*
 * Draws a circular productivity gauge. The class is a draw callback that turns a percentage into
 * an arc fraction and a color band, then passes both to drawCircularProgress. That function
 * strokes a faint full ring with the colored arc over it.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.SuccessDark
import com.example.exercicephone.ui.theme.Tertiary

private class FocusDashboardCanvasLambda(
    private val productivityRatio: Int
) : Function1<DrawScope, Unit> {
    override fun invoke(it: DrawScope) {
        // Percent to fraction, so 40 gives 0.4 and a 144-degree arc.
        val sweep = productivityRatio / 100f
        // Bands are tested from the highest down: 50 and up, 25 to 49, then below 25.
        val cColor = when {
            productivityRatio >= 50 -> SuccessDark
            productivityRatio >= 25 -> Tertiary
            else -> ErrorDark
        }
        drawCircularProgress(it, sweep, cColor, 8.dp)
    }
}

/** A faint full ring with an arc of sweep (0 to 1) of it drawn from the top in color. */
internal fun drawCircularProgress(drawScope: DrawScope, sweep: Float, color: Color, strokeWidth: Dp) = with(drawScope) {
    val stroke = Stroke(strokeWidth.toPx(), cap = StrokeCap.Round)
    // Half the stroke width, because a stroke is centered on its path; insetting by it keeps the
    // ring inside the canvas.
    val inset = strokeWidth.toPx() / 2
    val arcSize = Size(size.width - 2 * inset, size.height - 2 * inset)
    // The faint track is drawn first, so the colored arc paints over it.
    drawArc(color.copy(alpha = 0.15f), -90f, 360f, false, Offset(inset, inset), arcSize, style = stroke)
    drawArc(color, -90f, 360f * sweep, false, Offset(inset, inset), arcSize, style = stroke)
}
