/*
 * Holds one heart-rate sample with optional source metadata.
 */
package com.example.exercicephone.data

import androidx.health.connect.client.records.metadata.Metadata

data class HeartRatePoint(
    val time: java.time.Instant,
    val beatsPerMinute: Long,
    val metadata: Metadata? = null
) {
    /**
     * Formats the time in the device's current zone each time it is read.
     */
    val timeFormatted: String
        get() = java.time.LocalDateTime.ofInstant(time, java.time.ZoneId.systemDefault())
            .format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss"))
}
