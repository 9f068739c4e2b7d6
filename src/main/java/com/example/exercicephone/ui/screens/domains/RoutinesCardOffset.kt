/*
 * Converts the animated horizontal drag value into the card's integer layout offset, keeping the
 * vertical position at zero.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class RoutinesCardOffset(
    private val offsetX: Animatable<Float, AnimationVector1D>
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // roundToInt rounds halves toward positive infinity, e.g. -12.5 becomes -12.
        val intOffset = IntOffset(
            x = offsetX.value.roundToInt(),
            y = 0
        )
        return intOffset
    }
}
