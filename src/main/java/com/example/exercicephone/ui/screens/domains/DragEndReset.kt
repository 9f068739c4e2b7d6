package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/** Resets the drag offset and forwards to the provided drag-end handler. */
internal class DragEndReset(
    private val onDragEnd: () -> Unit,
    private val dragOffset: MutableState<Offset>
) : Function0<Unit> {
    override fun invoke() {
        // The offset is already back to zero when onDragEnd runs.
        dragOffset.value = Offset.Zero
        onDragEnd()
    }
}
