/*
 * Decides the page when a drag ends. It compares offsetX with swipeThreshold, then always springs
 * the offset back to 0.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class JournalDomainCardSwipeLambda(
    private val coroutineScope: CoroutineScope,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val swipeThreshold: Float,
    private val currentPage: MutableState<Int>
) : Function0<Unit> {
    override fun invoke() {
        coroutineScope.launch {
            // With threshold 100 on page 0, an offset of -150 selects page 1. The page changes
            // first, then the offset springs from -150 to 0.
            if (offsetX.value < -swipeThreshold && currentPage.value < 1) {
                currentPage.value = 1
                offsetX.animateTo(0f, spring())
            } else if (offsetX.value > swipeThreshold && currentPage.value > 0) {
                currentPage.value = 0
                offsetX.animateTo(0f, spring())
            } else {
                // A drag under the threshold, or toward a page that doesn't exist, leaves the page
                // unchanged and only springs back.
                offsetX.animateTo(0f, spring())
            }
        }
    }
}
