/*
 * Holds one blood-oxygen reading with its instant and optional Health Connect metadata.
 * timeFormatted renders that instant as HH:mm:ss in the device's current zone and is recomputed on
 * every read.
 */
package com.example.exercicephone.data

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

data class OxygenSaturationPoint(
    val time: Instant,
    val percentage: Double,
    val metadata: Metadata? = null
) {
    val timeFormatted: String
        get() {
            val localDateTime = LocalDateTime.ofInstant(time, ZoneId.systemDefault())
            return localDateTime.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
        }
}
