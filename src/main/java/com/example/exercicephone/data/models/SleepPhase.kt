package com.example.exercicephone.data.models

/**
 * Plain value holder; data class equality compares all three fields.
 */
data class SleepPhase(
    val type: String,                 // Nom de la phase
    val duration: Int,                // Durée en minutes
    val percentage: Float             // Pourcentage du total
)
