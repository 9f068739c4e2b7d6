/*
 * Moves the shared track index back by one.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.runtime.MutableState

/**
 * Piste précédente
 */
class PreviousTrackAction(private val currentTrack: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        // At 0 the call does nothing.
        if (currentTrack.value > 0) currentTrack.value--
    }
}
