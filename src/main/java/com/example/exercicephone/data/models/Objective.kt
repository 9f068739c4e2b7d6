package com.example.exercicephone.data.models

import java.util.Date
import java.util.UUID

// Modèle pour représenter un objectif
data class Objective(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val description: String,
    val type: ObjectiveType,
    val targetValue: Int,
    val currentValue: Int = 0,
    val unit: String,
    val deadline: Date? = null,
    val frequency: ObjectiveFrequency = ObjectiveFrequency.WEEKLY,
    val isDefault: Boolean = false,
    val icon: String = "🎯",
    val subObjectives: List<SubObjective> = emptyList()
)
