/*
 * On drag start, clears the shared offset and calls onDragStart; the touch position is ignored, so
 * later offsets are relative to the start.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class DraggableTileWrapperDragStart(
    private val onDragStart: () -> Unit,
    private val currentDragOffset: MutableState<Offset>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        currentDragOffset.value = Offset.Zero
        onDragStart()
    }
}
