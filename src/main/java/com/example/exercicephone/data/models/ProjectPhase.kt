package com.example.exercicephone.data.models

import java.util.UUID

data class ProjectPhase(
    val id: String = UUID.randomUUID().toString(),
    
    val name: String,
    val projectId: String,
    val order: Int = 0, // Ordre d'affichage
    val isCompleted: Boolean = false,
    val tasks: List<ProjectTask> = emptyList(),
    val createdAt: Long = System.currentTimeMillis()
) {
    // Helper pour obtenir le nombre de tâches terminées
    fun getCompletedTasksCount(): Int = tasks.count { it.isCompleted }
    
    // Helper pour obtenir le pourcentage de complétion
    fun getProgress(): Float {
        // No tasks gives 0 instead of NaN from 0/0.
        if (tasks.isEmpty()) return 0f
        // Returns 0..1, not a percent: 3 of 4 done gives 0.75.
        return getCompletedTasksCount().toFloat() / tasks.size.toFloat()
    }
}
