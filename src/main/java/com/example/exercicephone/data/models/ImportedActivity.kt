/*
 * Holds one activity brought in from an outside source, with unknown measurements left null, and
 * turns it into a DetectedActivity or a one-line text summary. The id and timestamp default to a
 * new random UUID and the creation time, so they must be passed in to keep them stable.
 */
package com.example.exercicephone.data.models

import java.util.UUID

data class ImportedActivity(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val type: ActivityType,
    val duration: Int,
    val distance: Float? = null,
    val calories: Int? = null,
    val avgHeartRate: Int? = null,
    val maxHeartRate: Int? = null,
    val avgPace: String? = null,
    val elevation: Int? = null,
    val route: String? = null,
    val source: String,
    val originalData: String? = null,
    val timestamp: Long = System.currentTimeMillis()
) {
    /**
     * Only id, name, type, duration, source and timestamp carry over; the optional measurements
     * are dropped. YOGA and MEDITATION map to the same emoji.
     */
    fun toDetectedActivity(): DetectedActivity {
        return DetectedActivity(
            id = id,
            name = name,
            type = type,
            duration = duration,
            source = source,
            emoji = when (type) {
                ActivityType.RUNNING -> "\uD83C\uDFC3"
                ActivityType.CYCLING -> "\uD83D\uDEB4"
                ActivityType.WALKING -> "\uD83D\uDEB6"
                ActivityType.SWIMMING -> "\uD83C\uDFCA"
                ActivityType.WORKOUT -> "\uD83C\uDFCB\uFE0F"
                ActivityType.YOGA -> "\uD83E\uDDD8"
                ActivityType.TENNIS -> "\uD83C\uDFBE"
                ActivityType.MEDITATION -> "\uD83E\uDDD8"
                ActivityType.BREATHING -> "\uD83C\uDF2C\uFE0F"
            },
            timestamp = timestamp
        )
    }
    
    fun getSummary(): String {
        val parts = mutableListOf<String>()
        // Skipped fields leave no gap. With distance 5.0, duration 30, no calories and pace
        // "5:30", the result is "5.00 km • 30 min • 5:30". The format uses the default locale, so
        // the decimal mark may be a comma.
        distance?.let { parts.add("${String.format("%.2f", it)} km") }
        parts.add("${duration} min")
        calories?.let { parts.add("${it} kcal") }
        avgPace?.let { parts.add(it) }
        return parts.joinToString(" \u2022 ")
    }
}
