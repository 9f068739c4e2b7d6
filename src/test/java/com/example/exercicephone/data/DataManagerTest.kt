/*
 * Robolectric tests for the main data manager. Each test saves data through one instance and reads
 * it back through fresh ones, covering routines and streaks, objectives and projects, focus
 * sessions filtered by day and project, and weekly screen time. Screen time comes from usage
 * events injected into the shadowed usage stats service.
 */
package com.example.exercicephone.data

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.models.Objective
import com.example.exercicephone.data.models.ObjectiveType
import com.example.exercicephone.data.models.Project
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun routineIsReadBackAndCompletingItStartsItsStreak() {
        val routine = Routine(
            id = "matin",
            name = "Réveil",
            exercises = listOf(Exercise("Pompes", 60, "💪", "physical"), Exercise("Gainage", 45, "🧱", "physical")),
            frequency = Frequency.DAILY
        )
        DataManager(context).saveRoutine(routine)
        val read = DataManager(context).getRoutines().single { it.id == "matin" }
        assertEquals(routine.exercises, read.exercises)
        // The total is the sum of the exercise durations: 60 + 45 = 135.
        assertEquals(135, read.getTotalDuration())

        val result = DataManager(context).completeRoutine("matin")
        // The first completion starts the streak at 1 and reports it as increased.
        assertEquals(1, result.currentStreak)
        assertTrue(result.isIncreased)
        assertEquals(1, DataManager(context).getRoutines().single { it.id == "matin" }.streak)
        // An unknown routine id gives a streak of 0 instead of throwing.
        assertEquals(0, DataManager(context).completeRoutine("inconnue").currentStreak)
    }

    @Test
    fun objectivesAndProjectsAreReadBackAndUpserted() {
        val objective = Objective(name = "Lire", description = "20 pages", type = ObjectiveType.values().first(), targetValue = 20, unit = "pages")
        val project = Project(name = "Potager", weeklyGoalMinutes = 120)
        DataManager(context).apply {
            saveObjective(objective)
            // Saving the same id again replaces the objective. `single()` below proves there is no
            // duplicate, and currentValue is 5.
            saveObjective(objective.copy(currentValue = 5))
            saveProject(project)
        }
        val manager = DataManager(context)
        assertEquals(5, manager.getObjectives().single { it.id == objective.id }.currentValue)
        assertEquals(project, manager.getProjects().single { it.id == project.id })
    }

    @Test
    fun focusSessionsAreReadBackPerDayAndProject() {
        DataManager(context).apply {
            saveWorkSession(25 * 60, "Potager", "deep", "p1")
            // Timestamp 86,400,000 ms is one day after the epoch, so this session never falls on
            // today.
            saveWorkSessionWithTimestamp(50 * 60, "Lecture", "deep", null, timestamp = 86_400_000L)
        }
        val manager = DataManager(context)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val todays = manager.getFocusSessionsForDate(today)
        assertEquals(listOf("Potager"), todays.map { it.task })
        assertEquals(25 * 60, todays.single().duration)
        assertEquals(1, manager.getTodayWorkSessions().size)
        // Only the session tagged "p1" matches, read back by its "duration" key: 1500.
        assertEquals(listOf(25 * 60), manager.getProjectSessions("p1").map { it.getInt("duration") })
        // Both sessions are counted, whatever their day or project.
        assertEquals(2, manager.getWorkSessions().size)
    }

    @Test
    fun yesterdaysScreenTimeComesFromTheUsageEvents() {
        val usage = context.getSystemService(UsageStatsManager::class.java)
        // Yesterday at 10:00 local time, the base for the event minutes below.
        val yesterdayTen = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1)
            set(Calendar.HOUR_OF_DAY, 10)
            set(Calendar.MINUTE, 0)
        }.timeInMillis
        fun event(pkg: String, type: Int, minute: Int) = shadowOf(usage).addEvent(
            EventBuilder.buildEvent().setPackage(pkg).setEventType(type)
                .setTimeStamp(yesterdayTen + minute * 60_000L).build()
        )
        // Reader resumed from 0 to 30 (30 min) and game from 40 to 52 (12 min) give 42 minutes for
        // yesterday.
        event("org.lecteur", UsageEvents.Event.ACTIVITY_RESUMED, 0)
        event("org.lecteur", UsageEvents.Event.ACTIVITY_PAUSED, 30)
        event("org.jeu", UsageEvents.Event.ACTIVITY_RESUMED, 40)
        event("org.jeu", UsageEvents.Event.ACTIVITY_PAUSED, 52)

        // Days without screen time are left out of the week
        assertEquals(listOf(42), DataManager(context).getWeeklyScreenTimeData().map { it.second })
    }
}
