package com.example.exercicephone.ui.components

/**
 * Marque le début du glissement sur la barre de progression
 */
internal class DragStartListener(
    private val isDragging: androidx.compose.runtime.MutableState<Boolean>
) : (androidx.compose.ui.geometry.Offset) -> Unit {
    override fun invoke(offset: androidx.compose.ui.geometry.Offset) {
        // The press offset is ignored; only the dragging flag is set.
        isDragging.value = true
    }
}
