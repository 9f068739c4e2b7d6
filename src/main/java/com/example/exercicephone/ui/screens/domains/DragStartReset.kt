package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/** Resets the drag offset and forwards to the provided drag-start handler. */
internal class DragStartReset(
    private val onDragStart: () -> Unit,
    private val dragOffset: MutableState<Offset>
) : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {
        // Each drag starts from zero, so an offset from the previous gesture does not carry over.
        dragOffset.value = Offset.Zero
        onDragStart()
    }
}
