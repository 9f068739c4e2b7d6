/*
 * Draws a microphone icon into any DrawScope. Because the object implements the function type, it
 * can be passed directly as a Canvas onDraw lambda. Positions and sizes are fractions of the
 * canvas size, while the stem width is fixed in dp.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.ErrorDark

// ── Icône microphone ──
object NotesCardMicDrawer : (DrawScope) -> Unit {
    /**
     * Shapes are drawn in order, so each paints over the previous one: a translucent disc of
     * radius width/2 at the canvas centre, then the body, then the stem. On a 100px square the
     * body is 30×40px at (35,20), and the stem runs from y=60 to y=75.
     */
    override fun invoke(canvas: DrawScope) {
        // Cercle de fond
        canvas.drawCircle(
            color = ErrorDark.copy(alpha = 0.20f),
            radius = canvas.size.width / 2
        )
        // Corps du micro
        canvas.drawRoundRect(
            color = ErrorDark.copy(alpha = 0.6f),
            topLeft = Offset(canvas.size.width * 0.35f, canvas.size.height * 0.2f),
            size = Size(canvas.size.width * 0.3f, canvas.size.height * 0.4f),
            cornerRadius = CornerRadius(10f, 10f)
        )
        // Pied du micro
        canvas.drawLine(
            color = ErrorDark.copy(alpha = 0.6f),
            start = Offset(canvas.size.width / 2, canvas.size.height * 0.6f),
            end = Offset(canvas.size.width / 2, canvas.size.height * 0.75f),
            strokeWidth = with(canvas) { 3.dp.toPx() },
            cap = StrokeCap.Round
        )
    }
}
