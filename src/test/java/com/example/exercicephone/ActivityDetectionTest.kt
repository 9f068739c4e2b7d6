/*
 * Drives activity detection from start to finish through MainActivity. Two tracked physical apps
 * are saved first. Usage events then resume both apps, the Robolectric clock jumps 20 minutes, and
 * each app is paused, with the main looper idled after every batch. The last posted notification
 * relaunches MainActivity, where the test confirms the first pending activity and ignores the
 * second. Finally it reads the activity's HealthViewModel to check that only the confirmed run was
 * kept, at 20 minutes.
 */
package com.example.exercicephone

import android.app.NotificationManager
import android.app.usage.UsageEvents.Event.ACTIVITY_PAUSED
import android.app.usage.UsageEvents.Event.ACTIVITY_RESUMED
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.models.AppCategory
import com.example.exercicephone.data.models.TrackedApp
import com.example.exercicephone.viewmodel.HealthViewModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowSystemClock

/** Activity detection from MainActivity: time spent in a tracked app waits for the user's confirmation. */
@RunWith(AppStartRunner::class)
// ActiveSession, ActivitySessionManager and ActivityDetector time sessions with System.currentTimeMillis:
// instrumented, they read Robolectric's clock, which the test moves on by 20 minutes.
@Config(instrumentedPackages = ["com.example.exercicephone.data.Acti"])
class ActivityDetectionTest {

    /**
     * An empty rule launches nothing itself: it finds the Compose content of whichever
     * MainActivity the ActivityScenario calls below have resumed.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Events added to this shadow are what the app's UsageStatsManager queries return.
     */
    private val usage = shadowOf(context.getSystemService(UsageStatsManager::class.java))

    /** Usage events happen now, then the detector polls once (every 10 s). */
    private fun events(type: Int, vararg packages: String) {
        // Every package in one call gets the same timestamp, the shadow clock's current time.
        packages.forEach { usage.addEvent(it, ShadowSystem.currentTimeMillis(), type) }
        // On the paused main looper, idleFor also moves the clock on by 10 s. Traced: resume at T,
        // then T+10 s, then +20 min, so the run pauses at T+20m10s and the yoga app at T+20m20s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
    }

    @Test
    fun twentyMinutesInTrackedAppsAreRecordedOnceConfirmedAndNotWhenIgnored() {
        // Saved before MainActivity is launched, so both packages are tracked when the usage
        // events arrive.
        AppPreferencesManager(context).saveTrackedApps(listOf(
            TrackedApp("com.club.run", "Run Club", AppCategory.PHYSICAL),
            TrackedApp("com.studio.yoga", "Yoga Studio", AppCategory.PHYSICAL)
        ))
        ActivityScenario.launch(MainActivity::class.java).use {
            events(ACTIVITY_RESUMED, "com.club.run", "com.studio.yoga")
            ShadowSystemClock.advanceBy(Duration.ofMinutes(20))
            // Each app is paused in its own batch, so each pause gets its own poll and its own
            // timestamp.
            events(ACTIVITY_PAUSED, "com.club.run")
            events(ACTIVITY_PAUSED, "com.studio.yoga")
        }
        // The session's notification opens the activities route, where the first pending activity waits.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.last()
        // savedIntent is the Intent wrapped by the notification's PendingIntent, so this launch is
        // what tapping the notification would open.
        ActivityScenario.launch<MainActivity>(shadowOf(notification.contentIntent).savedIntent).use { scenario ->
            rule.onNodeWithText("🏃 Course à pied").assertExists()
            rule.onNodeWithText("Confirmer").performClick()
            // The yoga activity only shows once the run has been confirmed: pending activities
            // come one at a time.
            rule.onNodeWithText("🧘 Yoga").assertExists()
            rule.onNodeWithText("Ignorer").performClick()
            // With both pending activities handled, the list shows its empty state.
            rule.onNodeWithText("Aucune activité détectée").assertExists()
            scenario.onActivity {
                val today = ViewModelProvider(it)[HealthViewModel::class.java].getTodayActivities()
                // The ignored yoga session is absent. The run's 20 min 10 s is expected as exactly
                // 20.
                assertEquals(listOf("Course à pied" to 20), today.map { a -> a.name to a.duration })
            }
        }
    }
}
