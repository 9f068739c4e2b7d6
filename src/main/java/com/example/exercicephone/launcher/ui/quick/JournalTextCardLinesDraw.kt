/*
 * Draws eight evenly spaced horizontal strokes that each grow rightward from 20% of the width as
 * the shared progress advances, giving a card the look of text being written. The progress State
 * is read inside invoke, so each draw picks up its current value.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.Secondary

internal class JournalTextCardLinesDraw(
    private val writingProgress: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val progress = writingProgress.value
        val lines = 8
        // Dividing by lines + 1 leaves equal gaps above the first and below the last line; at
        // height 900 the spacing is 100, so lines sit at y = 100 to 800.
        val lineSpacing = canvas.size.height / (lines + 1)

        for (i in 0 until lines) {
            val startY = (i + 1) * lineSpacing
            val lineProgress = (progress + i * 0.15f) % 1f
            val startX = canvas.size.width * 0.2f
            val endX = canvas.size.width * 0.2f + canvas.size.width * 0.6f * lineProgress

            // Alpha falls from 0.4 on an empty line to 0.2 on a full one.
            canvas.drawLine(
                color = Secondary.copy(alpha = (0.4f * (1f - lineProgress * 0.5f))),
                start = Offset(startX, startY),
                end = Offset(endX, startY),
                strokeWidth = with(canvas) { 1.dp.toPx() },
                cap = StrokeCap.Round
            )
        }
    }
}
