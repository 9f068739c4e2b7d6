/*
 * On drag end, zeroes the shared drag offset before calling onDragEnd, so the next drag
 * accumulates from zero.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class DraggableTileWrapperDragEnd(
    private val onDragEnd: () -> Unit,
    private val currentDragOffset: MutableState<Offset>
) : () -> Unit {
    override fun invoke() {
        currentDragOffset.value = Offset.Zero
        onDragEnd()
    }
}
