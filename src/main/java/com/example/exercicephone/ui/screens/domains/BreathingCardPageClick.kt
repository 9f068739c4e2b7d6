/*
 * Click callback that makes its stored index the current page, then launches a coroutine that
 * springs the card's horizontal offset back to 0.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BreathingCardPageClick(
    private val index: Int,
    private val coroutineScope: CoroutineScope,
    private val currentPage: MutableState<Int>,
    private val offsetX: Animatable<Float, AnimationVector1D>
) : () -> Unit {
    override fun invoke() {
        currentPage.value = index
        // The page changes at once, while the spring runs in the scope, so invoke returns before
        // the card settles.
        coroutineScope.launch {
            offsetX.animateTo(0f, spring())
        }
    }
}
