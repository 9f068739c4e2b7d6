/*
 * Turns a single JSON object into an ImportedActivity by reading common activity fields, each with
 * fallbacks between alternative key names. Distances and durations are converted from metres and
 * seconds to kilometres and minutes, and the free-text type is mapped onto ActivityType. Malformed
 * JSON or any other exception is logged and returns null.
 */
package com.example.exercicephone.data.import_

import android.util.Log
import com.example.exercicephone.data.models.ActivityType
import com.example.exercicephone.data.models.ImportedActivity
import org.json.JSONObject

/**
 * Parser pour fichiers JSON.
 */
class JSONParser : ActivityParser {

    /**
     * Accepts on the MIME type, or on trimmed text wrapped in braces, without checking that the
     * body is valid JSON.
     */
    override fun canParse(mimeType: String, data: String): Boolean {
        return mimeType.contains("json") ||
               (data.trim().startsWith("{") && data.trim().endsWith("}"))
    }

    override fun parse(data: String, source: String): ImportedActivity? {
        return try {
            val json = JSONObject(data)
            
            // Essayer d'extraire les fields communs
            val name = json.optString("name", null) 
                ?: json.optString("title", null)
                ?: "Activité importée"

            // Like the name just above, the type tries two keys before a default, so a missing
            // type is treated as running.
            val type = json.optString("type", null)
                ?: json.optString("activity_type", null)
                ?: "running"

            // Distance is read in metres, e.g. 5000 gives 5.0 km; zero, negative or missing values
            // give null.
            val distance = json.optDouble("distance", -1.0).takeIf { it > 0 }?.let { (it / 1000).toFloat() } // km

            // Seconds are taken from moving_time first, then elapsed_time, then duration, skipping
            // any key that is missing or not positive.
            val duration = (json.optInt("moving_time", -1).takeIf { it > 0 })
                ?: (json.optInt("elapsed_time", -1).takeIf { it > 0 })
                ?: json.optInt("duration", -1)

            // Whole minutes by integer division, e.g. 1830 s gives 30; when no positive duration
            // was found it defaults to 30 minutes.
            val durationMin = if (duration > 0) duration / 60 else 30

            // Each optional metric uses -1 as the missing marker, and any value of 0 or less
            // becomes null.
            val calories = json.optInt("calories", -1).takeIf { it > 0 }
            val avgHeartRate = json.optInt("average_heartrate", -1).takeIf { it > 0 }
            val maxHeartRate = json.optInt("max_heartrate", -1).takeIf { it > 0 }
            val elevationGain = json.optInt("total_elevation_gain", -1).takeIf { it > 0 }

            ImportedActivity(
                name = name,
                type = mapTypeToActivityType(type),
                duration = durationMin,
                distance = distance,
                calories = calories,
                avgHeartRate = avgHeartRate,
                maxHeartRate = maxHeartRate,
                elevation = elevationGain,
                source = source,
                originalData = data
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing JSON: ${e.message}", e)
            null
        }
    }

    /**
     * Matches case-insensitively, e.g. "Ride" gives CYCLING, and any unrecognised name falls back
     * to RUNNING.
     */
    private fun mapTypeToActivityType(type: String): ActivityType {
        return when (type.lowercase()) {
            "running", "run" -> ActivityType.RUNNING
            "walking", "walk" -> ActivityType.WALKING
            "cycling", "bike", "ride" -> ActivityType.CYCLING
            "workout", "gym" -> ActivityType.WORKOUT
            "yoga" -> ActivityType.YOGA
            "swimming", "swim" -> ActivityType.SWIMMING
            else -> ActivityType.RUNNING // Default
        }
    }

    companion object {
        private const val TAG = "JSONParser"
    }
}
