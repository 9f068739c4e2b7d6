package com.example.exercicephone.data.models

// Résultat du calcul de streak
data class StreakResult(
    val currentStreak: Int,
    val isMilestone: Boolean,
    val level: StreakLevel,
    val isNewRecord: Boolean = false,
    val isIncreased: Boolean = false
)
