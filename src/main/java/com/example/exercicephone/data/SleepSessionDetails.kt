package com.example.exercicephone.data

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Détails d'une session de sommeil pour affichage UI
 */
data class SleepSessionDetails(
    val startTime: Instant,
    val endTime: Instant,
    val duration: Duration,
    val title: String? = null,
    val notes: String? = null,
    val metadata: Metadata,
    val source: String = "unknown"
) {
    /**
     * Heure de couchage formatée (HH:mm)
     */
    val bedTimeFormatted: String
        get() = formatInstantToTime(startTime)
    
    /**
     * Heure de réveil formatée (HH:mm)
     */
    val wakeTimeFormatted: String
        get() = formatInstantToTime(endTime)
    
    /**
     * Durée en minutes
     */
    val durationMinutes: Long
        get() = duration.toMinutes()
    
    /**
     * Durée en heures
     */
    val durationHours: Long
        get() = duration.toHours()
    
    /**
     * Durée formatée (ex: "7h30m")
     */
    val durationFormatted: String
        get() {
            // The hours are whole, truncated hours, and the minutes are what remains. For example,
            // 450 min gives "7h30m". A session of 26 h 5 min shows as "26h05m" because hours never
            // wrap at 24.
            val hours = durationHours
            val minutes = durationMinutes % 60
            return "${hours}h${String.format("%02d", minutes)}m"
        }
    
    /**
     * Date de la session (format: yyyy-MM-dd)
     */
    val dateFormatted: String
        get() = LocalDateTime.ofInstant(startTime, ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    
    /**
     * Origine: nom du package de l'app source
     */
    val packageName: String
        get() = metadata.dataOrigin.packageName
    
    private fun formatInstantToTime(instant: Instant): String {
        // The system default zone is used, so the displayed times follow the device's current
        // zone. "HH" is a 24-hour clock.
        val dateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault())
        return dateTime.format(DateTimeFormatter.ofPattern("HH:mm"))
    }
}
