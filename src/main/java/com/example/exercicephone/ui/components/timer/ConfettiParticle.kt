/*
 * Holds one confetti piece's position, colour, size, speed and rotation as immutable values.
 */
package com.example.exercicephone.ui.components.timer

import androidx.compose.ui.graphics.Color

internal data class ConfettiParticle(
    val x: Float,
    val y: Float,
    val color: Color,
    val size: Float,
    val velocity: Float,
    val rotation: Float
)
