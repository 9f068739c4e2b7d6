/*
 * Holds a routine's exercises, rest gap, scheduling fields, streak and metadata, and totals its
 * duration.
 */
package com.example.exercicephone.data

import java.util.Date

/**
 * Rest is counted only between exercises. Three 60-unit exercises with 30 rest give 180 + 2×30 =
 * 240, and an empty list gives 0.
 */
data class Routine(
    val id: String,
    val name: String,
    val exercises: List<Exercise>,

    val restDuration: Int = 30,

    // Scheduling
    val frequency: Frequency,
    val scheduledTime: String? = null,
    val scheduledDays: List<String>? = null,

    val streak: Int = 0,
    val lastCompleted: Date? = null,

    // Metadata
    val category: String? = null,
    val createdByAI: Boolean = false
) {
    // Calculates total routine time including exercises and rest
    fun getTotalDuration(): Int = exercises.sumOf { it.duration } + (exercises.size - 1).coerceAtLeast(0) * restDuration
}
