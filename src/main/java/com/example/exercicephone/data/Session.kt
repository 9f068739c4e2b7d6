package com.example.exercicephone.data

import java.util.UUID

/**
 * Modèle de session d'entraînement
 */
data class Session(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val description: String = "",
    val icon: String,
    val category: String,
    val domain: String,
    val exercises: List<Exercise> = emptyList(),
    val restDuration: Int = 30, // Durée de repos entre exercices
    val createdAt: Long = System.currentTimeMillis(),
    val lastUsed: Long? = null,
    val usageCount: Int = 0
) {
    /**
     * Calcule la durée totale estimée de la session
     */
    fun getTotalDuration(): Int {
        val exerciseDuration = exercises.sumOf { it.duration }
        // Rest falls only between exercises, so n exercises give n-1 gaps; e.g. three 60-long
        // exercises with 30 rest give 180 + 60 = 240.
        val restTotal = if (exercises.size > 1) (exercises.size - 1) * restDuration else 0
        return exerciseDuration + restTotal
    }
}
