package com.example.exercicephone.viewmodel

import com.example.exercicephone.data.models.CoachSuggestion

/**
 * Comparator de priorité pour trier les suggestions de coach.
 * On compare les valeurs numériques associées à chaque SuggestionPriority.
 */
class CoachSuggestionPriorityComparator : Comparator<CoachSuggestion> {
    override fun compare(a: CoachSuggestion, b: CoachSuggestion): Int {
        // Ascending order: the suggestion with the smaller priority value sorts first.
        return compareValues(a.priority.value, b.priority.value)
    }
}
