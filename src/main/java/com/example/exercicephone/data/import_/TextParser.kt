/*
 * Pulls activity figures out of free text with regular expressions and builds an ImportedActivity
 * from them. Each pattern uses only its first match. Distance, calories and pace stay null when
 * absent, duration falls back to 30 minutes, and the type comes from French or English keywords.
 * Exceptions are logged and turn into null.
 */
package com.example.exercicephone.data.import_

import android.util.Log
import com.example.exercicephone.data.models.ActivityType
import com.example.exercicephone.data.models.ImportedActivity
import kotlin.text.Regex
import kotlin.text.RegexOption

class TextParser : ActivityParser {
    companion object {
        private const val TAG = "TextParser"
    }

    /**
     * Only the MIME type decides here; the content is not inspected.
     */
    override fun canParse(mimeType: String, data: String): Boolean {
        return mimeType.contains("text/plain")
    }

    override fun parse(data: String, source: String): ImportedActivity? {
        return try {
            // Distance needs a decimal part: 5,2 km reads as 5.2, while a plain 5 km does not
            // match and leaves distance null.
            val distanceRegex = Regex("""(\d+[.,]\d+)\s*(km|kilometers?)""", RegexOption.IGNORE_CASE)
            val durationRegex = Regex("""(\d+):(\d+):(\d+)|(\d+)\s*(min|minutes?)""", RegexOption.IGNORE_CASE)
            val caloriesRegex = Regex("""(\d+)\s*(kcal|cal|calories?)""", RegexOption.IGNORE_CASE)
            val paceRegex = Regex("""(\d+):(\d+)\s*/\s*km""", RegexOption.IGNORE_CASE)

            val distance = distanceRegex.find(data)?.groupValues?.get(1)?.replace(",", ".")?.toFloatOrNull()

            // Duration in minutes: "h:m:s" or "N min", otherwise 30
            val durationMatch = durationRegex.find(data)
            // Unmatched groups are empty strings, so a non-empty group 1 means the h:m:s form
            // matched. For example, 1:05:30 gives 65 minutes with the seconds dropped, while 45
            // min takes the next branch and gives 45.
            val duration = if (durationMatch?.groupValues?.get(1)?.isNotEmpty() == true) {
                val hours = durationMatch.groupValues[1].toIntOrNull() ?: 0
                val minutes = durationMatch.groupValues[2].toIntOrNull() ?: 0
                hours * 60 + minutes
            } else if (durationMatch?.groupValues?.get(4)?.isNotEmpty() == true) {
                durationMatch.groupValues[4].toIntOrNull() ?: 30
            } else 30

            val calories = caloriesRegex.find(data)?.groupValues?.get(1)?.toIntOrNull()

            val paceMatch = paceRegex.find(data)
            // The digits are kept as written, so 5:7 /km stays 5:7 min/km with no zero padding.
            val avgPace = paceMatch?.let {
                "${it.groupValues[1]}:${it.groupValues[2]} min/km"
            }

            // The checks run in order and match substrings, so text containing both run and bike
            // is RUNNING, and text with no keyword is also RUNNING.
            val type = when {
                data.contains("course", true) || data.contains("run", true) -> ActivityType.RUNNING
                data.contains("vélo", true) || data.contains("bike", true) -> ActivityType.CYCLING
                data.contains("marche", true) || data.contains("walk", true) -> ActivityType.WALKING
                else -> ActivityType.RUNNING
            }

            ImportedActivity(
                name = "Activité importée",
                type = type,
                duration = duration,
                distance = distance,
                calories = calories,
                avgPace = avgPace,
                source = source,
                originalData = data
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing text: ${e.message}", e)
            null
        }
    }
}
