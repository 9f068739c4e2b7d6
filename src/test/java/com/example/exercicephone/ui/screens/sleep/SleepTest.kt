/*
 * Covers sleep from two sides. A night entered by hand on the sleep screen, which is reached
 * through MainActivity's deepLinkRoute extra, must appear in the history under yesterday's date.
 * HealthConnectSleepExtractor must return every session held by a FakeHealthConnectClient, with
 * its duration intact.
 */
package com.example.exercicephone.ui.screens.sleep

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.testing.FakeHealthConnectClient
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.AppStartRunner
import com.example.exercicephone.MainActivity
import com.example.exercicephone.data.HealthConnectResult
import com.example.exercicephone.data.HealthConnectSleepExtractor
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Sleep: a night logged by hand, and nights read from Health Connect. */
@RunWith(AppStartRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class SleepTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aNightLoggedOnSleepLogIsInTheHistory() {
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        // The logged night is expected under the day before today, formatted as yyyy-MM-dd in the
        // default locale.
        val night = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(yesterday.time)
        ActivityScenario.launch<MainActivity>(
            Intent(context, MainActivity::class.java).putExtra("deepLinkRoute", "sleep")
        ).use {
            // The search uses the unmerged tree, where the label is a node of its own.
            rule.onNodeWithText("Enregistrer nuit", useUnmergedTree = true).performClick()
            rule.onNodeWithText("8h").performClick()
            // Once the form is open, more than one node reads "Enregistrer nuit", and the last
            // match is tapped to save.
            rule.onAllNodesWithText("Enregistrer nuit").onLast().performClick()
            rule.onNodeWithText("Historique du sommeil").assertExists()
            rule.onNodeWithText(night).assertExists()
            // 7/10 is shown although no quality was picked, so the form supplies that quality by
            // itself.
            rule.onNodeWithText("Qualité: 7/10").assertExists()
        }
    }

    @Test
    fun theExtractorReadsBothSessionsOfHealthConnect() {
        val client = FakeHealthConnectClient()
        val now = Instant.now()
        runBlocking {
            // Two seven-hour sessions, ending one and two days before now.
            client.insertRecords((1..2).map { daysAgo ->
                val end = now.minus(Duration.ofDays(daysAgo.toLong()))
                SleepSessionRecord(
                    startTime = end.minus(Duration.ofHours(7)), startZoneOffset = ZoneOffset.UTC,
                    endTime = end, endZoneOffset = ZoneOffset.UTC, metadata = Metadata.manualEntry()
                )
            })
            // The first argument, 30, reaches back far enough to cover both sessions.
            val result = HealthConnectSleepExtractor(client).extractAllSleepData(30, true, true)
            // The cast fails the test if the extractor returns anything other than Success.
            val sessions = (result as HealthConnectResult.Success).data.sleepSessions
            assertEquals(2, sessions.size)
            // Both durations come back as the seven hours that were stored.
            assertEquals(listOf(7L, 7L), sessions.map { it.duration.toHours() })
        }
    }
}
