/*
 * Adapts a zero-argument long-press callback into an (Offset) -> Unit handler, discarding the
 * press position.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.ui.geometry.Offset

private class DraggableTileWrapperLongPress(
    private val onLongPress: () -> Unit
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) = onLongPress()
}
