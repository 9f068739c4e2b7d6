/*
 * Each drag step consumes the pointer change, accumulates the offset, and reports the stored
 * global position moved vertically.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

private class DraggableTileRowDragAction(
    private val onDrag: (Offset) -> Unit,
    private val dragOffset: MutableState<Offset>,
    private val globalPosition: MutableState<Offset>
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, amount: Offset) {
        change.consume()
        dragOffset.value = dragOffset.value + amount
        // Only the accumulated y is applied, so a total of (5, 12) reports global + (0, 12).
        onDrag(globalPosition.value + Offset(0f, dragOffset.value.y))
    }
}
