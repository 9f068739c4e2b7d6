/*
 * Draws two translucent green circles centered on the canvas, with radii of half and a third of
 * its width, so the inner overlap looks denser.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.ui.graphics.Color

private object RoutineDecorationCanvas : Function1<androidx.compose.ui.graphics.drawscope.DrawScope, kotlin.Unit> {
    override fun invoke(canvas: androidx.compose.ui.graphics.drawscope.DrawScope) {
        canvas.drawCircle(Color(0xFF4CAF50).copy(alpha = 0.1f), radius = canvas.size.width / 2)
        canvas.drawCircle(Color(0xFF4CAF50).copy(alpha = 0.2f), radius = canvas.size.width / 3)
    }
}
