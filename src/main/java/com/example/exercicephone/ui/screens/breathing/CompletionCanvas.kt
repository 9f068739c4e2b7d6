/*
 * Draws a completion badge on the canvas: a faint filled green circle, a stronger green ring and a
 * green checkmark, all sized from the canvas dimensions.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

object CompletionCanvas : (androidx.compose.ui.graphics.drawscope.DrawScope) -> Unit {
    override fun invoke(
        canvas: androidx.compose.ui.graphics.drawscope.DrawScope
    ) {
        // All three layers share this green at different alpha.
        val successGreen = BreathingDesign.SoftGreen

        // Círculo de fundo sutil
        canvas.drawCircle(
            color = successGreen.copy(alpha = 0.2f),
            radius = canvas.size.minDimension / 2f
        )

        // Círculo de borda
        canvas.drawCircle(
            color = successGreen.copy(alpha = 0.5f),
            radius = canvas.size.minDimension / 2f,
            style = Stroke(width = with(canvas) { 2.dp.toPx() })
        )

        // Checkmark
        val checkPath = Path().apply {
            // The checkmark points are fractions of width and height, so on a 100 by 100 canvas it
            // runs from (30,50) down to (45,65) and then up to (70,35).
            moveTo(canvas.size.width * 0.3f, canvas.size.height * 0.5f)
            lineTo(canvas.size.width * 0.45f, canvas.size.height * 0.65f)
            lineTo(canvas.size.width * 0.7f, canvas.size.height * 0.35f)
        }
        canvas.drawPath(
            path = checkPath,
            color = successGreen,
            style = Stroke(width = with(canvas) { 3.dp.toPx() })
        )
    }
}
