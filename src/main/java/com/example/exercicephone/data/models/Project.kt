/*
 * Describes a project with an emoji, an ARGB color, a weekly goal in minutes and a list of phases.
 */
package com.example.exercicephone.data.models

import java.util.UUID

/**
 * Each instance built without an id gets a new random UUID string.
 */
data class Project(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val emoji: String = "📁",
    val color: Long = 0xFF4CAF50L, // Couleur ARGB
    val weeklyGoalMinutes: Int = 10 * 60, // Objectif hebdomadaire en minutes
    val description: String = "",
    val isActive: Boolean = true,
    val createdAt: Long = System.currentTimeMillis(),
    val phases: List<ProjectPhase> = emptyList() // Phases du projet
)
