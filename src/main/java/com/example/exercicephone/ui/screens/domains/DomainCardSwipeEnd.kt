/*
 * Runs when a drag ends, choosing from the offset and threshold whether to switch between pages 0
 * and 1, and in every branch springs the offset back to 0.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DomainCardSwipeEnd(
    private val coroutineScope: CoroutineScope,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val swipeThreshold: Float,
    private val currentPage: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            val currentOffset = offsetX.value

            when {
                // A left drag past the threshold moves up to page 1; with threshold 100, an offset
                // of -150 qualifies but -80 does not.
                currentOffset < -swipeThreshold && currentPage.value < 1 -> {
                    currentPage.value = 1
                    offsetX.animateTo(0f, animationSpec = spring())
                }
                // A right drag past the threshold returns to page 0.
                currentOffset > swipeThreshold && currentPage.value > 0 -> {
                    currentPage.value = 0
                    offsetX.animateTo(0f, animationSpec = spring())
                }
                else -> {
                    offsetX.animateTo(0f, animationSpec = spring())
                }
            }
        }
    }
}
