package com.example.exercicephone.data.models

/**
 * Statistiques d'un projet
 */
data class ProjectStats(
    val project: Project,
    val todayMinutes: Int,
    val weekMinutes: Int,
    val totalMinutes: Int,
    val totalSessions: Int,
    val averageSessionLength: Int,
    val weeklyProgress: Float // Progrès de la semaine
)
