package com.example.exercicephone.ui.components.history

import androidx.compose.runtime.MutableState

/**
 * Fonction pour naviguer vers l'audio précédent
 */
private fun DayDetailPrevAction(currentIndex: MutableState<Int>): () -> Unit {
    return {
        // The index never drops below 0, and at 0 the call does nothing.
        if (currentIndex.value > 0) currentIndex.value--
    }
}
