package com.example.exercicephone.data.coach

/**
 * Priorité d'une recommandation.
 */
enum class Priority {
    /**
     * Declared in rising order, so ordinal and compareTo rank LOW lowest.
     */
    LOW, MEDIUM, HIGH, CRITICAL
}
