/*
 * Converts the current value of offsetX into a pixel offset along x only. The density argument is
 * not used.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

import kotlin.math.roundToInt

internal class JournalDomainCardOffsetLambda(
    private val offsetX: Animatable<Float, AnimationVector1D>
) : Function1<Density, IntOffset> {
    override fun invoke(density: Density): IntOffset {
        // The value is rounded to the nearest pixel, so 12.6 becomes 13. Y stays 0.
        return IntOffset(offsetX.value.roundToInt(), 0)
    }
}
