/*
 * Holds one sleep stage's time span, type label and duration. It derives a whole-minute length and
 * an "HH:mm → HH:mm" label in the device's time zone.
 */
package com.example.exercicephone.data

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Duration
import java.time.Instant

/**
 * Détails d'une période de sommeil
 */
data class SleepStageDetails(
    val startTime: Instant,
    val endTime: Instant,
    val stageType: String,
    val duration: Duration,
    val metadata: Metadata? = null
) {
    /**
     * Duration.toMinutes truncates, so 90 seconds gives 1 and 59 seconds gives 0.
     */
    val durationMinutes: Long
        get() = duration.toMinutes()
    
    val timeFormatted: String
        get() {
            val start = formatTime(startTime)
            val end = formatTime(endTime)
            return "$start → $end"
        }
    
    /**
     * Uses the system default zone at each call, so the same instants can show different clock
     * times on devices set to other zones.
     */
    private fun formatTime(instant: Instant): String {
        val localTime = java.time.LocalDateTime.ofInstant(
            instant,
            java.time.ZoneId.systemDefault()
        )
        val formatter = java.time.format.DateTimeFormatter.ofPattern("HH:mm")
        return localTime.format(formatter)
    }
}
