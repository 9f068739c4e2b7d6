/*
 * Builds a handler that advances a shared audio index, stopping at the last path.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.runtime.MutableState

/**
 * Fonction pour naviguer vers l'audio suivant
 */
private fun DayDetailNextAction(allAudioPaths: List<String>, currentIndex: MutableState<Int>): () -> Unit {
    return {
        // With 3 paths, index 2 stays 2, and an empty list never increments.
        if (currentIndex.value < allAudioPaths.size - 1) currentIndex.value++
    }
}
