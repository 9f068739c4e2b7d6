/*
 * One breathing-rate sample at an instant. timeFormatted shows it as hours, minutes and seconds in
 * the device's default zone, and is recomputed on every read.
 */
package com.example.exercicephone.data

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

data class RespiratoryRatePoint(
    val time: Instant,
    val breathsPerMinute: Double,
    val metadata: Metadata? = null
) {
    val timeFormatted: String
        get() = LocalDateTime.ofInstant(time, ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("HH:mm:ss"))
}
