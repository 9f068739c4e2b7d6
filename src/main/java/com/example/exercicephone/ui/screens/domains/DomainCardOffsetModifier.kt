/*
 * Turns the card's animated horizontal offset into a whole-pixel offset with no vertical shift.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class DomainCardOffsetModifier(
    private val offsetX: Animatable<Float, AnimationVector1D>
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        val offset = offsetX.value
        // Rounds to the nearest pixel, so 12.5 becomes 13 and -12.4 becomes -12.
        return IntOffset(offset.roundToInt(), 0)
    }
}
