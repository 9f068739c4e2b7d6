/*
 * Adds each drag delta to the shared total, which DragEndHandler reads and clears when the gesture
 * ends.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

internal class DragHandler(
    private val dragAmountState: MutableState<Float>
) : Function2<PointerInputChange, Float, Unit> {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Deltas add with their sign, so +150 then -50 leaves 100, which is under the 200 px
        // threshold.
        dragAmountState.value += dragAmount
    }
}
