/*
 * Draws nine faint warning-colored dots that drift down the canvas as the shared animated offset
 * changes, each dot keeping a fixed column and its own phase.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.WarningDark
import kotlin.math.PI
import kotlin.math.sin

internal class EnhancedNotesParticles(
    private val particleOffset: androidx.compose.runtime.State<Float>
) : Function1<androidx.compose.ui.graphics.drawscope.DrawScope, kotlin.Unit> {
    override fun invoke(canvas: androidx.compose.ui.graphics.drawscope.DrawScope) {
        repeat(9) { i ->
            val progress = (particleOffset.value + i * 0.1f) % 1f
            val x = canvas.size.width * ((i * 0.3f) % 1f)
            val y = canvas.size.height * progress
            // Since the sine of 0 to pi rises and falls, dots fade in at the top, reach 0.4 alpha
            // midway and fade out at the bottom.
            val alpha = sin(progress * PI).toFloat() * 0.4f
            canvas.drawCircle(WarningDark.copy(alpha = alpha), with(canvas) { 1.5.dp.toPx() }, Offset(x, y))
        }
    }
}
