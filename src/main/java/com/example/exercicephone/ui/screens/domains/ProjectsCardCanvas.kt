/*
 * Draws an animated ring of six nodes, reading a shared progress state on each call. Lines between
 * neighbouring nodes fade by a per-node phase, then a dot marks each node and another the centre.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.theme.WarningDark
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** Dessine le réseau animé de nœuds reliés de la carte Projets. */
internal class ProjectsCardCanvas(
    private val connectionProgress: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // === CONFIGURATION ===
        val nodeCount = 6
        val nodePositions = (0 until nodeCount).map { i ->
            val angle = (i.toFloat() / nodeCount) * 2 * PI
            // A quarter of the smaller side keeps the ring inside the canvas, e.g. a 200×120
            // canvas gives radius 30.
            val radius = canvas.size.minDimension * 0.25f
            Offset(
                x = canvas.size.width / 2 + cos(angle).toFloat() * radius,
                y = canvas.size.height / 2 + sin(angle).toFloat() * radius,
            )
        }

        // === LIGNES DE CONNEXION ===
        nodePositions.indices.forEach { i ->
            val progress = ((connectionProgress.value + i * 0.15f) % 1f)
            // Phase is the progress offset by 0.15 per node, taken modulo 1, and only phases above
            // 0.3 draw a line, e.g. progress 0.9 gives node 1 phase 0.05, so its line is hidden.
            if (progress > 0.3f) {
                // The wrap links the last node back to node 0, closing the ring.
                val nextI = (i + 1) % nodeCount
                canvas.drawLine(
                    color       = WarningDark.copy(alpha = 0.4f * progress),
                    start       = nodePositions[i],
                    end         = nodePositions[nextI],
                    strokeWidth = with(canvas) { 1.dp.toPx() },
                    cap         = StrokeCap.Round,
                )
            }
        }

        // === POINTS AUX NŒUDS ===
        nodePositions.forEachIndexed { i, pos ->
            val phase = ((connectionProgress.value + i * 0.15f) % 1f)
            // Maps phase onto 0.5–1, which is halved again when drawn, so dot alpha stays between
            // 0.25 and 0.5.
            val alpha = 0.5f + phase * 0.5f
            canvas.drawCircle(
                color  = WarningDark.copy(alpha = alpha * 0.5f),
                radius = with(canvas) { 2.5f.dp.toPx() },
                center = pos,
            )
        }

        // === POINT CENTRAL ===
        canvas.drawCircle(
            color  = WarningDark.copy(alpha = 0.4f),
            radius = with(canvas) { 4.dp.toPx() },
            center = Offset(canvas.size.width / 2, canvas.size.height / 2),
        )
    }
}
