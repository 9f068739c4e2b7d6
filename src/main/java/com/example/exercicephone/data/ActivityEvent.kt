package com.example.exercicephone.data

import java.util.UUID

/**
 * Each instance gets a fresh random id unless one is passed in.
 */
data class ActivityEvent(
    val id: String = UUID.randomUUID().toString(),
    val type: String, // "Méditation", "Respiration", etc.
    val minutes: Int, // durée en minutes
    val whenMillis: Long, // timestamp
    val source: Source = Source.Phone,
    val confidence: Confidence = Confidence.Medium
)
