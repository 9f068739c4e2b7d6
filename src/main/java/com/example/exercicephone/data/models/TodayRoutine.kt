/*
 * Describes one routine for today: its name, duration, domain, optional scheduled time, completion
 * flag and exercise list.
 */
package com.example.exercicephone.data.models

import com.example.exercicephone.data.Exercise

data class TodayRoutine(
    val id: String,
    val name: String,
    val duration: Int,
    val domain: String,
    val scheduledTime: String?,
    val isCompleted: Boolean,
    val exercises: List<Exercise> = emptyList(),
    val createdByAI: Boolean = false
)
