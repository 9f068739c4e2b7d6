/*
 * Draws three concentric rings at the canvas center that grow outward and fade as the pulse value
 * advances, each ring 0.3 of a cycle ahead of the one before.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.Primary

internal class DomainCardPulseDraw(private val pulseState: State<Float>) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val centerX = canvas.size.width / 2
        val centerY = canvas.size.height / 2
        
        for (i in 0..2) {
            // The phase (pulse + 0.3·i) mod 1 scales the radius from 0 to half the width; at pulse
            // 0.8, ring 1 has phase 0.1.
            val radius = canvas.size.width * ((pulseState.value + i * 0.3f) % 1f) / 2
            // Alpha falls from 0.5 to 0 as the phase grows, so phase 0.1 gives 0.45.
            val alpha = 0.5f * (1f - ((pulseState.value + i * 0.3f) % 1f))
            
            canvas.drawCircle(
                color = Primary.copy(alpha = alpha),
                radius = radius,
                center = Offset(centerX, centerY),
                style = Stroke(width = with(canvas) { 1.5.dp.toPx() })
            )
        }
    }
}
