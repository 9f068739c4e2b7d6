/*
 * Exercises HealthViewModel over the Robolectric application: routines and their streaks, domain
 * and overall health scores built from recorded activities, focus sessions in the past and today,
 * sleep logging and note search. Each test acts only through the view model's public calls and
 * reads the results back the same way. The arithmetic behind the expected scores is noted next to
 * the assertions.
 */
package com.example.exercicephone.viewmodel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.Frequency
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.models.DomainType
import com.example.exercicephone.data.models.Project
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HealthViewModelTest {

    /**
     * Built once per test, since JUnit creates a new instance of the class for each test method.
     */
    private val viewModel = HealthViewModel(ApplicationProvider.getApplicationContext<Application>())

    private fun daysAgo(days: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }

    @Test
    fun routineAddedShowsTodayAndCompletingItRaisesItsStreak() {
        viewModel.addRoutine(Routine(
            id = "gainage", name = "Gainage", restDuration = 30, frequency = Frequency.DAILY,
            scheduledTime = "07:00", category = "physical",
            exercises = listOf(Exercise("Planche", 60, "🧘", "physical"), Exercise("Pompes", 60, "💪", "physical"))
        ))
        // single() also requires this to be the only routine listed for today.
        val planned = viewModel.todayRoutines.value.single()
        assertEquals("gainage", planned.id)
        assertEquals("07:00", planned.scheduledTime)
        assertFalse(planned.isCompleted)

        // The flag gives the state before the toggle, so false completes the routine.
        viewModel.toggleRoutineCompletion("gainage", isCurrentlyCompleted = false)

        assertTrue(viewModel.todayRoutines.value.single().isCompleted)
        // A first completion gives a streak of 1.
        assertEquals(1, viewModel.getRoutineById("gainage")!!.streak)
        // 2 × 60 s + 30 s of rest are recorded in seconds and read back as 2 minutes.
        assertEquals(2, viewModel.getTodayActivities().single { it.name == "Gainage" }.duration)

        viewModel.toggleRoutineCompletion("gainage", isCurrentlyCompleted = true)
        assertFalse(viewModel.todayRoutines.value.single().isCompleted)
        // Undoing the completion takes the streak back from 1 to 0.
        assertEquals(0, viewModel.getRoutineById("gainage")!!.streak)
    }

    @Test
    fun healthScoreAndDomainDataComeFromRecordedActivities() {
        // The duration is given in seconds: 1800 s is read back as 30 minutes below.
        viewModel.recordActivity("Course", 1800, "physical")
        viewModel.recordActivity("Méditation guidée", 600, "mental")

        val physical = viewModel.getDomainData("physical")
        assertEquals(DomainType.PHYSICAL, physical.type)
        assertEquals(listOf("Course" to 30), physical.todayActivities.map { it.name to it.duration })
        assertEquals(50, physical.score) // 1 activity of the 2 aimed at
        val mental = viewModel.getDomainData("mental")
        assertEquals(listOf("Méditation guidée"), mental.todayActivities.map { it.name })
        assertEquals(70, mental.score) // 50 for the activity, 2 per meditation minute
        // No sleep has been logged, so the sleep domain scores 0.
        assertEquals(0, viewModel.getDomainData("sleep").score)

        val focus = (viewModel.calculateDomainScore(DomainType.FOCUS) * DomainType.FOCUS.weight).toInt()
        // 15 and 14 are the weighted parts expected from the physical and mental scores above.
        // FOCUS is worked out from its own score and weight, so its value does not have to be
        // fixed here.
        assertEquals(15 + 14 + focus, viewModel.healthScore.value)
    }

    @Test
    fun pastFocusSessionShowsInThatDaysDeepWork() {
        val project = Project(name = "Mémoire")
        viewModel.createProject(project)
        // 10:00 yesterday, so the session belongs to the previous day and not to today.
        val yesterdayAt10 = daysAgo(1).apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0) }

        viewModel.logPastFocusSession(project.id, yesterdayAt10.timeInMillis, 45)

        // The day is looked up by its yyyy-MM-dd key, formatted in the default locale.
        val day = viewModel.getDataForDate(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(yesterdayAt10.time))!!
        assertEquals(45, day.totalFocusMinutes)
        // The session's task is the name of the project.
        assertEquals("Mémoire", day.focusSessions.single().task)
        // A session logged on a past day leaves today's deep work at 0.
        assertEquals(0, viewModel.getTodayDeepWork())
    }

    @Test
    fun focusMinutesOfTheWeekAreCountedInMinutes() {
        // This call takes minutes, unlike recordActivity, so 90 stays 90 in all three totals.
        viewModel.completeWorkSession(90, "Rapport", "deep")

        assertEquals(90, viewModel.getTodayDeepWork())
        assertEquals(90, viewModel.getWeeklyProductivityStats().totalMinutes)
        assertEquals(90, viewModel.getWeeklyStats().totalMinutes)
    }

    @Test
    fun sleepLoggedShowsAsLastNightsSleep() {
        viewModel.logSleep(7, 30, 8)

        val night = viewModel.getLastNightSleep()!!
        assertEquals(Triple(7, 30, 8), Triple(night.hours, night.minutes, night.quality))
        assertEquals(94, viewModel.calculateDomainScore(DomainType.SLEEP)) // 70 for 7h30, 3 per quality point
    }

    @Test
    fun noteAddedThroughTheViewModelIsFoundBySearch() = runBlocking {
        viewModel.addNote("Acheter du pain complet et des pommes")
        viewModel.addNote("Appeler le kiné mardi")

        // The upper-case query finds the lower-case "pain", so the search ignores case, and the
        // note without that word is left out.
        val result = viewModel.searchNotes("PAIN")

        // The notes store is shared by the whole test run, so other tests' notes may match too
        val found = result.notes.map { it.content }
        assertTrue("Acheter du pain complet et des pommes" in found)
        assertFalse("Appeler le kiné mardi" in found)
        // searchNotes also publishes its result to notesSearchResult.
        assertEquals(result, viewModel.notesSearchResult.value)
    }
}
