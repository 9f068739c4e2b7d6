/*
 * Draws nine small dots on a spiral around the canvas center, turned by the spiral value so the
 * pattern rotates as that value animates.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.Tertiary

internal class DomainCardSpiralDraw(private val spiralState: State<Float>) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val centerX = canvas.size.width / 2
        val centerY = canvas.size.height / 2
        val spiralRadius = canvas.size.width / 3
        
        for (i in 0..8) {
            // Each dot sits 0.1 of a turn past the previous one, so the nine dots span 0.8 of a
            // turn.
            val angle = (spiralState.value + i * 0.1f) * 2 * kotlin.math.PI
            // The radius grows linearly from 0 for dot 0 to a third of the width for dot 8.
            val radius = spiralRadius * (i / 8f)
            val x = centerX + radius * kotlin.math.cos(angle).toFloat()
            val y = centerY + radius * kotlin.math.sin(angle).toFloat()
            
            canvas.drawCircle(
                color = Tertiary.copy(alpha = 0.4f),
                radius = with(canvas) { 2.dp.toPx() },
                center = Offset(x, y)
            )
        }
    }
}
