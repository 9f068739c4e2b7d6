package com.example.exercicephone.viewmodel

import com.example.exercicephone.ui.screens.RoutineCompletionItem

/**
 * Comparateur pour l'historique des routines complétées.
 * Trie par heure prévue, les éléments sans heure prévue en fin de liste.
 */
class RoutineHistoryTimeComparator : Comparator<RoutineCompletionItem> {
    /**
     * Keys compare as plain strings, so "9:30" becomes "09:30" to sort before "10:00"; "99:99"
     * sorts after every real time.
     */
    private fun sortKey(item: RoutineCompletionItem): String = when {
        // Sans heure prévue -> fin de liste
        item.scheduledTime == null -> "99:99"
        // Heure sur 4 caractères (H:MM) -> on ajoute un zéro devant
        item.scheduledTime.length == 4 -> "0${item.scheduledTime}"
        else -> item.scheduledTime
    }
    override fun compare(a: RoutineCompletionItem, b: RoutineCompletionItem): Int {
        val ka = sortKey(a)
        val kb = sortKey(b)
        return compareValues(ka, kb)
    }
}
