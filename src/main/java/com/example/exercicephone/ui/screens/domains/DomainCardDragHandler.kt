package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DomainCardDragHandler(
    private val coroutineScope: CoroutineScope,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val currentPage: MutableState<Int>
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // snapTo suspends, so each drag delta runs in its own launched coroutine.
        coroutineScope.launch {
            val newOffset = offsetX.value + dragAmount
            // Dragging past the first or last page only moves the card partially
            if ((currentPage.value == 0 && newOffset > 0) ||
                (currentPage.value == 1 && newOffset < 0)) {
                // Past the edge page each drag delta is scaled by 0.3. From 0 with a drag of 50
                // on page 0, the card moves 15.
                offsetX.snapTo(offsetX.value + dragAmount * 0.3f)
            } else {
                offsetX.snapTo(newOffset)
            }
        }
    }
}
