/*
 * Ends a seek drag: clears the shared dragging flag, then moves the player to the position the
 * drag left in currentPosition.
 */
package com.example.exercicephone.ui.components

import android.media.MediaPlayer

internal class DragEndListener(
    private val mediaPlayer: MediaPlayer,
    private val isDragging: androidx.compose.runtime.MutableState<Boolean>,
    private val currentPosition: androidx.compose.runtime.MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        isDragging.value = false
        mediaPlayer.seekTo(currentPosition.value)
    }
}
