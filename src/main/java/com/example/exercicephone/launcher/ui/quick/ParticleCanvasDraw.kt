/*
 * Returns a draw block that paints nine small dots, each placed by one shared animated fraction,
 * so a single animation moves them all.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.WarningDark
import kotlin.math.PI
import kotlin.math.sin

@Composable
internal fun ParticleCanvasDraw(particleOffset: State<Float>): DrawScope.() -> Unit =
    {
        // Particules en mouvement vertical, plus visibles au milieu de leur course
        repeat(9) { i ->
            val progress = (particleOffset.value + i * 0.1f) % 1f
            // Columns step by 0.3 and wrap, so for i = 4 the value is 1.2 % 1 = 0.2 and the dot
            // sits at a fifth of the width.
            val x = size.width * (i * 0.3f % 1f)
            val y = size.height * progress

            // Alpha is sin(progress·π)·0.4, which is 0 at the top and bottom edges and peaks at
            // 0.4 when progress is 0.5.
            drawCircle(
                color = WarningDark.copy(alpha = sin(progress * PI).toFloat() * 0.4f),
                radius = 1.5.dp.toPx(),
                center = Offset(x, y)
            )
        }
    }
