package com.example.exercicephone.ui.screens.breathing

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * AccentRingsDrawer — DrawScope callback for the exercise card icon.
 *
 * Draws a dim accent-colored disc with a thin accent-colored outline.
 * The drawer adapts to the exercise's accent color.
 *
 * Each instance receives its [BreathingExercise] via constructor.
 *
 * @param exercise The exercise whose accent color drives the rings.
 */
class AccentRingsDrawer(private val exercise: BreathingExercise) : (DrawScope) -> Unit {

    /**
     * Draws the accent-colored disc and its outline.
     *
     * @param canvas The DrawScope for rendering.
     */
    override fun invoke(canvas: DrawScope) {
        // The fill is 20% accent. The outline below uses 50% so it stays visible against this
        // fill.
        val accentDim = exercise.accentColor.copy(alpha = 0.2f)
        canvas.drawCircle(
            color = accentDim,
            radius = canvas.size.minDimension / 2f
        )

        val accentOutline = exercise.accentColor.copy(alpha = 0.5f)
        // Same radius as the fill. The 1dp stroke is centred on that edge, so half of it extends
        // past the disc bounds.
        canvas.drawCircle(
            color = accentOutline,
            radius = canvas.size.minDimension / 2f,
            style = Stroke(width = with(canvas) { 1.dp.toPx() })
        )
    }
}
