package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/** On drag cancel, resets the drag offset and forwards to the provided drag-end handler. */
internal class DragCancelReset(
    private val onDragEnd: () -> Unit,
    private val dragOffset: MutableState<Offset>
) : Function0<Unit> {
    override fun invoke() {
        // A cancel is handled exactly like an end: the offset is cleared, then onDragEnd is
        // called.
        dragOffset.value = Offset.Zero
        onDragEnd()
    }
}
