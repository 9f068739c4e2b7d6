/*
 * Wraps a delete callback as a zero-argument function forwarding to it.
 */
package com.example.exercicephone.ui.screens.domains

internal class DraggableTileWrapperDeleteAction(
    private val onDelete: () -> Unit
) : () -> Unit {
    override fun invoke() = onDelete()
}
