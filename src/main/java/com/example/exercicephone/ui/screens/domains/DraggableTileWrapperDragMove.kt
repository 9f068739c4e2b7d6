/*
 * Each drag step consumes the pointer change, adds the step to the shared running offset, reports
 * it, then calls onDragEnter.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

internal class DraggableTileWrapperDragMove(
    private val onDrag: (Offset) -> Unit,
    private val onDragEnter: () -> Unit,
    private val currentDragOffset: MutableState<Offset>
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()
        currentDragOffset.value = currentDragOffset.value + dragAmount
        // Reports the cumulative total, e.g. steps (3, 4) then (2, -1) give (5, 3).
        onDrag(currentDragOffset.value)
        onDragEnter()
    }
}
