/*
 * Turns the XML text of a TCX workout export into one ImportedActivity. parse builds a DOM with
 * external entity and DTD loading switched off and takes the sport from the first Activity
 * element. It then walks every Lap element, summing time, distance and calories, keeping the
 * highest maximum heart rate and collecting per-lap average heart rates. The totals become
 * kilometres, whole minutes and a min/km pace string. Any exception is logged and yields null, and
 * so does a document without an Activity element.
 */
package com.example.exercicephone.data.import_

import android.util.Log
import com.example.exercicephone.data.models.ActivityType
import com.example.exercicephone.data.models.ImportedActivity
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.xml.sax.InputSource

class TCXParser : ActivityParser {
    companion object {
        private const val TAG = "TCXParser"
    }

    /**
     * Either signal is enough: a MIME type containing tcx, or the root element name anywhere in
     * the text, so a file sent with a generic type is still claimed.
     */
    override fun canParse(mimeType: String, data: String): Boolean {
        return mimeType.contains("tcx") || data.contains("<TrainingCenterDatabase")
    }

    override fun parse(data: String, source: String): ImportedActivity? {
        return try {
            val factory = DocumentBuilderFactory.newInstance()
            // Imported files must not pull in external entities or DTDs; unsupported features are skipped
            factory.isExpandEntityReferences = false
            // Each setFeature is wrapped in runCatching because a parser implementation may throw
            // on a feature name it does not know; parsing then continues without that setting.
            runCatching { factory.setFeature("http://xml.org/sax/features/external-general-entities", false) }
            runCatching { factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
            runCatching { factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) }
            val builder = factory.newDocumentBuilder()
            val doc: Document = builder.parse(InputSource(StringReader(data)))

            doc.documentElement.normalize()

            val activities = doc.getElementsByTagName("Activity")
            if (activities.length == 0) return null

            val activity = activities.item(0)
            // A missing Sport attribute defaults to Running, which maps to RUNNING.
            val sport = activity.attributes.getNamedItem("Sport")?.nodeValue ?: "Running"

            // Laps are looked up in the whole document, so every Lap element counts toward the
            // totals, not only those under the first Activity.
            val laps = doc.getElementsByTagName("Lap")
            var totalDistance = 0.0
            var totalDuration = 0.0
            var totalCalories = 0
            var maxHeartRate = 0
            var avgHeartRateSum = 0.0
            var avgHeartRateCount = 0

            for (i in 0 until laps.length) {
                val lap = laps.item(i)
                val childNodes = lap.childNodes

                // Only direct children of a Lap are read, and unparsable numbers add zero instead
                // of failing.
                for (j in 0 until childNodes.length) {
                    val node = childNodes.item(j)
                    when (node.nodeName) {
                        "TotalTimeSeconds" -> totalDuration += node.textContent.toDoubleOrNull() ?: 0.0
                        "DistanceMeters" -> totalDistance += node.textContent.toDoubleOrNull() ?: 0.0
                        "Calories" -> totalCalories += node.textContent.toIntOrNull() ?: 0
                        "MaximumHeartRateBpm" -> {
                            val hrNodes = node.childNodes
                            for (k in 0 until hrNodes.length) {
                                if (hrNodes.item(k).nodeName == "Value") {
                                    val hr = hrNodes.item(k).textContent.toIntOrNull() ?: 0
                                    if (hr > maxHeartRate) maxHeartRate = hr
                                }
                            }
                        }
                        "AverageHeartRateBpm" -> {
                            val hrNodes = node.childNodes
                            for (k in 0 until hrNodes.length) {
                                if (hrNodes.item(k).nodeName == "Value") {
                                    // Each lap's average counts equally, so laps averaging 140 and
                                    // 160 give 150 whatever their lengths.
                                    avgHeartRateSum += hrNodes.item(k).textContent.toDoubleOrNull() ?: 0.0
                                    avgHeartRateCount++
                                }
                            }
                        }
                    }
                }
            }

            val distanceKm = (totalDistance / 1000).toFloat()
            val durationMin = (totalDuration / 60).toFloat()
            val avgHr = if (avgHeartRateCount > 0) (avgHeartRateSum / avgHeartRateCount).toInt() else null

            // Pace is minutes per kilometre, split into minutes and truncated seconds: 10000 m in
            // 3330 s gives 10 km and 55.5 min, so 5.55 min/km, shown as 5:33 min/km. Zero distance
            // gives no pace.
            val avgPace = if (distanceKm > 0) {
                val paceMin = durationMin / distanceKm
                val min = paceMin.toInt()
                val sec = ((paceMin - min) * 60).toInt()
                "%d:%02d min/km".format(min, sec)
            } else null

            ImportedActivity(
                name = "Activité $sport",
                type = mapSportToActivityType(sport),
                duration = durationMin.toInt(),
                distance = distanceKm,
                calories = totalCalories,
                avgHeartRate = avgHr,
                maxHeartRate = if (maxHeartRate > 0) maxHeartRate else null,
                avgPace = avgPace,
                source = source,
                originalData = data
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing TCX: ${e.message}", e)
            null
        }
    }

    /**
     * Matching ignores case, so the Sport value Biking becomes CYCLING, and any other value, such
     * as Other, becomes WORKOUT.
     */
    private fun mapSportToActivityType(sport: String): ActivityType {
        return when (sport.lowercase()) {
            "running" -> ActivityType.RUNNING
            "biking", "cycling" -> ActivityType.CYCLING
            "swimming" -> ActivityType.SWIMMING
            "walking" -> ActivityType.WALKING
            else -> ActivityType.WORKOUT
        }
    }
}
