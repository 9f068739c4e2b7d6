/*
 * Feeds ActivityImportManager share intents built from test resources under /import and checks the
 * parsed ImportedActivity. File imports pass the resource URL as EXTRA_STREAM with a GPX, TCX or
 * JSON MIME type; the text case puts the file's contents in EXTRA_TEXT instead. imported fails,
 * showing the result's text, unless the import succeeded. A malformed GPX must produce the exact
 * Error message. The GPX test also pins the start time to UTC whatever the default time zone.
 */
package com.example.exercicephone.data.import_

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.models.ActivityType
import com.example.exercicephone.data.models.ImportedActivity
import java.time.Instant
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityImportManagerTest {

    private val manager = ActivityImportManager(ApplicationProvider.getApplicationContext<Context>())

    private fun fileIntent(name: String, mimeType: String) = Intent(Intent.ACTION_SEND).apply {
        type = mimeType
        // The !! fails at once if the resource is not on the test classpath.
        putExtra(Intent.EXTRA_STREAM, Uri.parse(javaClass.getResource("/import/$name")!!.toString()))
    }

    private fun imported(intent: Intent): ImportedActivity {
        val result = manager.importFromIntent(intent)
        // result.toString() is the failure message, so a failed import shows its reason.
        assertTrue(result.toString(), result is ActivityImportManager.ImportResult.Success)
        return (result as ActivityImportManager.ImportResult.Success).activity
    }

    @Test
    fun gpxTrackGivesDistanceDurationAndUtcStart() {
        // The default zone is switched to Paris and restored in finally. A time read as local
        // rather than UTC would then differ from the expected instant by the zone offset.
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"))
        try {
            val activity = imported(fileIntent("run.gpx", "application/gpx+xml"))
            assertEquals("Footing du parc", activity.name)
            assertEquals(ActivityType.RUNNING, activity.type)
            assertEquals(30, activity.duration)
            assertEquals(5.0f, activity.distance!!, 0.01f)
            assertEquals(7, activity.elevation)
            assertEquals(Instant.parse("2024-05-01T07:00:00Z").toEpochMilli(), activity.timestamp)
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun tcxLapsGiveSportTotalsAndPace() {
        val activity = imported(fileIntent("ride.tcx", "application/vnd.garmin.tcx+xml"))
        assertEquals(ActivityType.CYCLING, activity.type)
        assertEquals(27, activity.duration)
        assertEquals(5.0f, activity.distance!!, 0.001f)
        assertEquals(350, activity.calories)
        assertEquals(150, activity.avgHeartRate)
        assertEquals(172, activity.maxHeartRate)
        assertEquals("5:30 min/km", activity.avgPace)
    }

    @Test
    fun jsonExportPrefersMovingTime() {
        val activity = imported(fileIntent("swim.json", "application/json"))
        assertEquals("Natation du soir", activity.name)
        assertEquals(ActivityType.SWIMMING, activity.type)
        // The export's moving time is used for the duration rather than its total elapsed time.
        assertEquals(45, activity.duration)
        assertEquals(1.5f, activity.distance!!, 0.001f)
        assertEquals(400, activity.calories)
        assertEquals(135, activity.avgHeartRate)
    }

    @Test
    fun sharedTextIsReadAndItsAppDetected() {
        val text = javaClass.getResource("/import/run.txt")!!.readText()
        val activity = imported(Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        })
        // The source is the app name detected in the shared text, not a file type.
        assertEquals("Adidas Running", activity.source)
        assertEquals(ActivityType.RUNNING, activity.type)
        assertEquals(28, activity.duration)
        assertEquals(5.2f, activity.distance!!, 0.001f)
        assertEquals(320, activity.calories)
        assertEquals("5:29 min/km", activity.avgPace)
    }

    @Test
    fun malformedFileIsRefused() {
        val result = manager.importFromIntent(fileIntent("broken.gpx", "application/gpx+xml"))
        // Error is compared by equality, so the message must match word for word.
        assertEquals(ActivityImportManager.ImportResult.Error("Impossible de parser l'activité"), result)
    }
}
