/*
 * Handles horizontal drag deltas for a two-page card (pages 0 and 1) by moving offsetX instantly.
 * Drags that pull outward past either end page are damped. It reads currentPage but never changes
 * it.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class JournalDomainCardDragLambda(
    private val coroutineScope: CoroutineScope,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val currentPage: MutableState<Int>
) : Function2<PointerInputChange, Float, Unit> {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Each drag event launches its own coroutine. snapTo jumps with no animation, so the card
        // tracks the finger.
        coroutineScope.launch {
            val newOffset = offsetX.value + dragAmount
            // Résistance aux bords
            if ((currentPage.value == 0 && newOffset > 0f) || (currentPage.value == 1 && newOffset < 0f)) {
                offsetX.snapTo(offsetX.value + dragAmount * 0.3f)
            } else {
                // Otherwise the card follows the finger one-to-one.
                offsetX.snapTo(newOffset)
            }
        }
    }
}
