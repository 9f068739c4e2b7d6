/*
 * Draws a heartbeat-style trace in semi-transparent pink. It is a flat line at mid-height with one
 * pulse between 30% and 50% of the width, built as one path and stroked once.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal object HealthCardCanvasLambda : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        drawScope.run {
            val centerY = size.height / 2
            // The amplitude scales with height: a 100px-tall canvas gives centerY=50 and
            // amplitude=30.
            val amplitude = size.height * 0.3f
            
            // Ligne de base (Constante)
            val baseLine = centerY

            val path = Path().apply {
                moveTo(0f, baseLine)
                lineTo(size.width * 0.3f, baseLine)
                
                // Pic de la pulsation
                lineTo(size.width * 0.35f, baseLine - amplitude * 0.3f)
                // Y grows downward, so adding the amplitude dips below the baseline. With height
                // 100 the points go to y=41, then to y=80, then up to y=26 on the next line.
                lineTo(size.width * 0.4f, baseLine + amplitude)
                lineTo(size.width * 0.45f, baseLine - amplitude * 0.8f)
                lineTo(size.width * 0.5f, baseLine)
                
                // After the pulse, the trace continues flat to the right edge.
                lineTo(size.width, baseLine)
            }

            drawPath(
                path = path,
                color = Color(0xFFE91E63).copy(alpha = 0.5f),
                style = Stroke(2.dp.toPx(), cap = StrokeCap.Round)
            )
        }
    }
}
