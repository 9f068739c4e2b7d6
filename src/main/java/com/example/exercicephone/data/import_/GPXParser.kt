/*
 * Turns GPX text into an ImportedActivity by loading it as a DOM, collecting every trkpt into
 * TrackPoint values, and deriving distance, duration, climb, pace and a reduced route from that
 * list. parse drives the whole flow and calls the private helpers in order: distance and duration
 * first, then pace from both, then activity type from the pace string. Any exception during
 * parsing is logged and yields null, as does a file with no track points.
 */
package com.example.exercicephone.data.import_

import android.util.Log
import com.example.exercicephone.data.models.ActivityType
import com.example.exercicephone.data.models.ImportedActivity
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import org.json.JSONArray
import org.json.JSONObject
import org.xml.sax.InputSource

/**
 * Parser pour fichiers GPX (GPS Exchange Format).
 */
class GPXParser : ActivityParser {

    /**
     * Accepts on the MIME type alone, or on content that starts with an XML declaration after
     * trimming and mentions a gpx element anywhere.
     */
    override fun canParse(mimeType: String, data: String): Boolean {
        return mimeType.contains("gpx") || 
               (data.trim().startsWith("<?xml") && data.contains("<gpx"))
    }

    override fun parse(data: String, source: String): ImportedActivity? {
        return try {
            val factory = DocumentBuilderFactory.newInstance()
            // Refuser les DOCTYPE et les entités externes quand le parseur le permet
            try {
                // Some parsers reject this feature name by throwing; the catch lets parsing go on
                // without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
            } catch (e: Exception) {
                // Fonctionnalité non supportée par ce parseur
            }
            factory.isExpandEntityReferences = false
            val builder = factory.newDocumentBuilder()
            val doc = builder.parse(InputSource(StringReader(data)))
            doc.documentElement.normalize()

            // Extraire le nom
            val name = if (doc.getElementsByTagName("name").length > 0) {
                // Takes the first name element anywhere in the document, whether it sits under
                // metadata, trk or a waypoint.
                doc.getElementsByTagName("name").item(0).textContent
            } else {
                "Course importée"
            }

            // Parser les trackpoints
            val trackPoints = doc.getElementsByTagName("trkpt")
            val points = mutableListOf<TrackPoint>()

            for (i in 0 until trackPoints.length) {
                val point = trackPoints.item(i)
                // A trkpt without lat or lon makes getNamedItem return null and throws here; the
                // outer catch then returns null for the whole file.
                val lat = point.attributes.getNamedItem("lat").nodeValue.toDouble()
                val lon = point.attributes.getNamedItem("lon").nodeValue.toDouble()
                
                var elevation: Double? = null
                var time: Long? = null

                val children = point.childNodes
                // Only direct children are read, and elevation or time stay null when absent;
                // unparsable elevation text also gives null.
                for (j in 0 until children.length) {
                    val child = children.item(j)
                    when (child.nodeName) {
                        "ele" -> elevation = child.textContent.toDoubleOrNull()
                        "time" -> time = parseISOTime(child.textContent)
                    }
                }

                points.add(TrackPoint(lat, lon, elevation, time))
            }

            // Returning here skips every later calculation, so the helpers can assume at least one
            // point.
            if (points.isEmpty()) {
                Log.e(TAG, "No track points found in GPX")
                return null
            }

            // Calculer la distance
            val distance = calculateDistance(points)
            val duration = calculateDuration(points)
            val elevation = calculateElevation(points)
            // Pace is minutes per km split into minutes and seconds, e.g. 33 min over 6 km gives
            // 5.5, so "5:30 min/km"; no distance (such as a single point) leaves it null.
            val avgPace = if (distance > 0) {
                val paceMinPerKm = duration / distance
                val min = paceMinPerKm.toInt()
                val sec = ((paceMinPerKm - min) * 60).toInt()
                String.format("%d:%02d min/km", min, sec)
            } else null

            val activityType = detectActivityType(avgPace)

            // The activity timestamp is the first point's time, falling back to now when that
            // point had no time element.
            ImportedActivity(
                name = name,
                type = activityType,
                duration = duration.toInt(),
                distance = distance,
                avgPace = avgPace,
                elevation = elevation?.toInt(),
                route = encodeRoute(points),
                source = source,
                originalData = data,
                timestamp = points.firstOrNull()?.time ?: System.currentTimeMillis()
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing GPX: ${e.message}", e)
            null
        }
    }

    /**
     * Parses to epoch milliseconds in UTC after removing "Z"; any text that fails to parse gets
     * the current time instead of an error.
     */
    private fun parseISOTime(timeStr: String): Long {
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC") // GPX times are UTC ("Z")
            val date = format.parse(timeStr.replace("Z", ""))
            date?.time ?: System.currentTimeMillis()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    }

    /**
     * Sums the great-circle length of each consecutive pair in metres, then converts to
     * kilometres; one point gives 0.
     */
    private fun calculateDistance(points: List<TrackPoint>): Float {
        var distance = 0.0
        for (i in 1 until points.size) {
            val lat1 = points[i - 1].lat
            val lon1 = points[i - 1].lon
            val lat2 = points[i].lat
            val lon2 = points[i].lon
            distance += haversineDistance(lat1, lon1, lat2, lon2)
        }
        return (distance / 1000).toFloat()
    }

    /**
     * Calcul de distance Haversine (meters)
     */
    private fun haversineDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val R = 6371000.0 // Rayon de la Terre en mètres
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).let { it * it } + 
                 cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                 sin(dLon / 2).let { it * it }
        val c = 2 * atan2(Math.sqrt(a), Math.sqrt(1 - a))
        return R * c
    }

    /**
     * Uses only the first and last timestamps, so gaps or pauses inside the track are counted; if
     * either end lacks a time the result is 0 minutes.
     */
    private fun calculateDuration(points: List<TrackPoint>): Float {
        val startTime = points.firstOrNull()?.time ?: return 0f
        val endTime = points.lastOrNull()?.time ?: return 0f
        return (endTime - startTime).toFloat() / 1000f / 60f // En minutes
    }

    /**
     * Skips points without elevation, then adds only the rises between consecutive readings, e.g.
     * 100, 105, 103, 110 gives 5 + 7 = 12; null when no point had elevation.
     */
    private fun calculateElevation(points: List<TrackPoint>): Double? {
        val elevations = points.mapNotNull { it.elevation }
        if (elevations.isEmpty()) return null
        
        var gain = 0.0
        for (i in 1 until elevations.size) {
            val diff = elevations[i] - elevations[i - 1]
            if (diff > 0) gain += diff
        }
        return gain
    }

    /**
     * Reads the whole minutes before the colon, e.g. "5:30 min/km" gives 5, so RUNNING; up to 7
     * min/km counts as running, anything slower as walking, and a missing pace defaults to
     * running.
     */
    private fun detectActivityType(avgPace: String?): ActivityType {
        if (avgPace == null) return ActivityType.RUNNING
        // Estimation simple based on pace
        val pace = avgPace.split(":").firstOrNull()?.toIntOrNull() ?: 5
        return when {
            pace <= 4 -> ActivityType.RUNNING // Très rapide
            pace <= 7 -> ActivityType.RUNNING // Course normale
            pace <= 10 -> ActivityType.WALKING // Marche rapide
            else -> ActivityType.WALKING
        }
    }

    /**
     * Keeps indices 0, 10, 20 and so on, so 25 points give 3 entries and the last point is kept
     * only when its index is a multiple of 10; the result is {"points":[{"lat":..,"lon":..},...]}.
     */
    private fun encodeRoute(points: List<TrackPoint>): String {
        // Keep every 10th point
        val simplified = points.filterIndexed { index, _ -> index % 10 == 0 }
        val json = JSONObject()
        val array = simplified.map { 
            JSONObject().apply {
                put("lat", it.lat)
                put("lon", it.lon)
            }
        }
        json.put("points", JSONArray(array))
        return json.toString()
    }

    data class TrackPoint(
        val lat: Double,
        val lon: Double,
        val elevation: Double?,
        val time: Long?
    )

    companion object {
        private const val TAG = "GPXParser"
    }
}
