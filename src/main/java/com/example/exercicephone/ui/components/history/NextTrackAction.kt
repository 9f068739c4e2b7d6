/*
 * Moves the shared track index forward by one, but never past the last path.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.runtime.MutableState

/**
 * Piste suivante
 */
class NextTrackAction(
    private val allAudioPaths: List<String>,
    private val currentTrack: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // With 3 paths, the index goes 0, 1, 2 and then stays at 2.
        if (currentTrack.value < allAudioPaths.size - 1) currentTrack.value++
    }
}
