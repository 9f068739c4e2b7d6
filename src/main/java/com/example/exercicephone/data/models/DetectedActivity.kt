/*
 * Holds one detected activity; id and timestamp default to a random UUID string and the creation
 * time in epoch milliseconds.
 */
package com.example.exercicephone.data.models

import java.util.UUID

data class DetectedActivity(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val type: ActivityType,
    val duration: Int,
    val source: String,
    val emoji: String,
    val timestamp: Long = System.currentTimeMillis()
)
