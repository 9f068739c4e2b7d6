package com.example.exercicephone.data.import_

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.models.ActivityType
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityImportManagerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun sharedTextBecomesAnActivityWithItsFigures() {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "Ma course Strava : 5,20 km en 0:28:10, 5:25 /km, 310 kcal")
        val result = ActivityImportManager(context).importFromIntent(intent) as ActivityImportManager.ImportResult.Success
        with(result.activity) {
            assertEquals(ActivityType.RUNNING, type)
            assertEquals(28, duration)
            assertEquals(5.2f, distance)
            assertEquals(310, calories)
            assertEquals("5:25 min/km", avgPace)
            assertEquals("Strava", source)
            assertTrue(originalData!!.contains("Strava"))
        }
    }

    @Test
    fun sharedGpxFileGivesItsTrackAndElevation() {
        val gpx = """<?xml version="1.0"?><gpx><trk><name>Sortie du matin</name><trkseg>
            <trkpt lat="48.8566" lon="2.3522"><ele>30</ele><time>2024-05-01T07:00:00Z</time></trkpt>
            <trkpt lat="48.8656" lon="2.3522"><ele>45</ele><time>2024-05-01T07:06:00Z</time></trkpt>
            </trkseg></trk></gpx>"""
        val file = File(context.cacheDir, "sortie.gpx").apply { writeText(gpx) }
        val intent = Intent(Intent.ACTION_SEND).setType("application/gpx+xml").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        val result = ActivityImportManager(context).importFromIntent(intent) as ActivityImportManager.ImportResult.Success
        with(result.activity) {
            assertEquals("Sortie du matin", name)
            assertEquals(6, duration)
            assertEquals(1.0f, distance!!, 0.02f)
            assertEquals(15, elevation)
            assertTrue(route!!.isNotEmpty())
            assertEquals(gpx, originalData)
        }
    }
}
