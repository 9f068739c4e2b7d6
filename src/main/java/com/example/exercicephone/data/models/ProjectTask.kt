/*
 * Describes one task of a phase, tied to it by phaseId; its estimated minutes, actual minutes and
 * completion time stay null until they are set.
 */
package com.example.exercicephone.data.models

import java.util.UUID

data class ProjectTask(
    val id: String = UUID.randomUUID().toString(),
    
    val name: String,
    val phaseId: String,
    val order: Int = 0, // Ordre d'affichage
    val isCompleted: Boolean = false,
    val estimatedMinutes: Int? = null, // Estimation en minutes
    val actualMinutes: Int? = null, // Temps réel passé
    val createdAt: Long = System.currentTimeMillis(),
    val completedAt: Long? = null
)
