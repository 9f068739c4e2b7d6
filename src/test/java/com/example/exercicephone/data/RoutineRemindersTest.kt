/*
 * Checks routine reminders end to end under AppStartRunner. A routine is added through
 * HealthViewModel, MainActivity is opened on the reminders screen by a deep-link extra, and the
 * schedule dialog is driven through Compose. Robolectric's shadow AlarmManager holds the scheduled
 * alarm; firedReminder delivers it by hand, then idles the main looper so the receiver can post
 * its notification. Notification actions are sent the same way. The outcome is read back from
 * RoutineNotificationManager's config for the routine id, from the remaining alarms, and from the
 * next started activity.
 */
package com.example.exercicephone.data

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.AppStartRunner
import com.example.exercicephone.MainActivity
import com.example.exercicephone.viewmodel.HealthViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** Reminders set on the reminders screen, their alarms delivered to the manifest's RoutineNotificationReceiver. */
@RunWith(AppStartRunner::class)
class RoutineRemindersTest {

    /**
     * The empty rule starts no activity. Each test launches MainActivity itself, and the rule
     * finds the Compose content of whichever activity is resumed.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun aRoutine() {
        // Granted up front so the receiver's notifications are not refused for lack of the runtime
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The routine id gainage is the key under which the tests read the reminder config back.
        HealthViewModel(app).addRoutine(Routine(
            id = "gainage", name = "Gainage", exercises = listOf(Exercise("Planche", 60, "🧘", "physical")),
            frequency = Frequency.DAILY, scheduledTime = "07:00"
        ))
    }

    /**
     * Launches MainActivity directly on the reminders screen, runs the steps while it is resumed,
     * and closes the scenario afterwards.
     */
    private fun onRemindersScreen(steps: () -> Unit) = ActivityScenario.launch<MainActivity>(
        Intent(app, MainActivity::class.java).putExtra("deepLinkRoute", "routineNotifications")
    ).use { steps() }

    /** Gainage's reminder at the dialog's 08:00, as [recurrence]. */
    private fun setReminder(recurrence: String) {
        rule.onNodeWithText("Programmer").performClick()
        rule.onNodeWithText(recurrence).performClick()
        // Programmer appears both on the screen and in the dialog. The ancestor matcher selects
        // the dialog's button, which confirms the reminder.
        rule.onNode(hasText("Programmer") and hasAnyAncestor(isDialog())).performClick()
        rule.waitForIdle()
    }

    /**
     * Matches on the notification's body text, not its title, and expects at most one such
     * notification. null means none was posted or it has been cancelled.
     */
    private fun posted(text: String): Notification? =
        notifications.allNotifications.singleOrNull { it.extras.getCharSequence(Notification.EXTRA_TEXT) == text }

    /** Sets the reminder on the screen, then delivers its alarm: the reminder's notification. */
    private fun firedReminder(recurrence: String): Notification {
        onRemindersScreen { setReminder(recurrence) }
        // Exactly one alarm must be scheduled. Firing it sends its PendingIntent, but the
        // broadcast is only handled once the main looper is idled.
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        shadowOf(Looper.getMainLooper()).idle()
        return posted("Gainage")!!
    }

    private fun tap(action: Notification.Action) {
        // Sends the action's PendingIntent as a tap would, then idles the looper so the receiver
        // handles it before the assertions run.
        action.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aDailyReminderSetOnTheScreenSetsItsAlarm() {
        onRemindersScreen {
            setReminder("Tous les jours")
            rule.onNodeWithText("08:00 · Tous les jours").assertExists()
        }
        val alarm = alarms.scheduledAlarms.single()
        // INTERVAL_DAY marks a repeating daily alarm. The trigger time is then read in the local
        // time zone and compared with the dialog's 08:00.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(8, 0), listOf(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
        // The alarm's PendingIntent must target RoutineNotificationReceiver, the receiver that
        // posts the reminder.
        assertEquals(RoutineNotificationReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun theAlarmPostsTheNotificationWithItsActions() {
        val reminder = firedReminder("Tous les jours")
        assertEquals("⏰ Il est temps pour votre routine !", reminder.extras.getCharSequence(Notification.EXTRA_TITLE))
        assertEquals(listOf("Commencer", "Reporter (15 min)", "Ignorer"), reminder.actions.map { it.title.toString() })
    }

    @Test
    fun aOneTimeReminderPostsItsNotificationOnceAndIsThenSwitchedOff() {
        firedReminder("Une seule fois")
        // Asserting not-equal to true accepts both false and a missing config, so after firing the
        // one-time reminder may be either disabled or removed.
        assertNotEquals(true, RoutineNotificationManager.getInstance(app).getNotificationConfig("gainage")?.isEnabled)
    }

    @Test
    fun reporterPostsTheFifteenMinuteReminder() {
        // actions[1] is Reporter (15 min), following the order checked in the previous test.
        tap(firedReminder("Tous les jours").actions[1])
        assertNull(posted("Gainage"))
        assertTrue(posted("Gainage - Rappel dans 15 minutes") != null)
        // Seconds are dropped: the reminder comes back within the 15th minute from now.
        val inMinutes = (alarms.scheduledAlarms.minOf { it.triggerAtTime } - System.currentTimeMillis()) / 60_000.0
        // Example: tapped at 10:20:40, the snooze lands at 10:35:00, 14.33 minutes ahead, which
        // falls inside the range (14, 15].
        assertTrue("$inMinutes", inMinutes > 14 && inMinutes <= 15)
        // The daily reminder stays daily.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.scheduledAlarms.single { it.interval > 0 }.interval)
    }

    @Test
    fun aReminderSwitchedOffIsKeptWithoutItsAlarm() {
        onRemindersScreen {
            setReminder("Tous les jours")
            // The reminder's only toggleable node is its on/off switch. Switching it off keeps the
            // row on screen but must cancel the alarm.
            rule.onNode(isToggleable()).performClick()
            rule.onNodeWithText("08:00 · Tous les jours").assertExists()
        }
        assertEquals(false, RoutineNotificationManager.getInstance(app).getNotificationConfig("gainage")?.isEnabled)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun commencerOpensTheRoutinesTimer() {
        tap(firedReminder("Tous les jours").actions[0])
        assertNull(posted("Gainage"))
        // nextStartedActivity is the intent the Commencer action started. Relaunching MainActivity
        // with it must show the routine's exercise.
        ActivityScenario.launch<MainActivity>(shadowOf(app).nextStartedActivity).use {
            rule.onNodeWithText("Planche").assertExists()
        }
    }

    @Test
    fun supprimerRemovesTheRemindersConfig() {
        onRemindersScreen {
            setReminder("Tous les jours")
            rule.onNodeWithText("Supprimer").performClick()
            rule.onNodeWithText("Aucun rappel").assertExists()
        }
        // Deleting removes the config entirely, unlike switching off, which keeps it with
        // isEnabled false.
        assertNull(RoutineNotificationManager.getInstance(app).getNotificationConfig("gainage"))
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
