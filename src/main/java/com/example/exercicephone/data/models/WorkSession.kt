package com.example.exercicephone.data.models

import java.util.UUID

/**
 * A focus (deep work) session as DataManager stores it under "work_sessions": duration in
 * seconds, the task or project name, the mode, an optional project id and the start time.
 */
data class WorkSession(
    val id: String = UUID.randomUUID().toString(),
    val duration: Int,
    val task: String,
    val mode: String,
    val projectId: String? = null,
    val timestamp: Long
)
