/*
 * Turns horizontal drag distance into a change of currentPosition, scaled so that a drag across
 * the full width covers the whole duration.
 */
package com.example.exercicephone.ui.components

internal class DragSeekListener(
    private val scope: androidx.compose.ui.input.pointer.PointerInputScope,
    private val duration: androidx.compose.runtime.MutableState<Int>,
    private val currentPosition: androidx.compose.runtime.MutableState<Int>
) : (androidx.compose.ui.input.pointer.PointerInputChange, Float) -> Unit {
    override fun invoke(change: androidx.compose.ui.input.pointer.PointerInputChange, dragAmount: Float) {
        // A duration of zero or less leaves the position unchanged.
        if (duration.value <= 0) return

        // For example, duration 60000, width 600 px and a 30 px drag give a delta of 3000. The
        // float is truncated toward zero, then the sum is clamped to 0..duration.
        val delta = (duration.value * dragAmount / scope.size.width).toInt()
        currentPosition.value = (currentPosition.value + delta)
            .coerceIn(0, duration.value)
    }
}
