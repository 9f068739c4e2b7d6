/*
 * Opens breathing screens through MainActivity's deepLinkRoute extra and runs each exercise by
 * stepping the compose clock one second at a time. It then checks the end screen and, for the
 * 4-7-8 exercise, the activity that the exercise records in DataManager.
 */
package com.example.exercicephone.ui.screens.breathing

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.AppStartRunner
import com.example.exercicephone.MainActivity
import com.example.exercicephone.data.DataManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Breathing exercises, opened from MainActivity's deep links and run on the test clock. */
@RunWith(AppStartRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class BreathingTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun open(route: String) = ActivityScenario.launch<MainActivity>(
        Intent(context, MainActivity::class.java).putExtra("deepLinkRoute", route)
    )

    /**
     * Stepping one second at a time with autoAdvance off lets each per-second update run in order.
     * autoAdvance is switched back on so that the finders that follow settle normally.
     */
    private fun runClockFor(seconds: Int) {
        rule.mainClock.autoAdvance = false
        repeat(seconds) { rule.mainClock.advanceTimeBy(1000) }
        rule.mainClock.autoAdvance = true
    }

    @Test
    fun anExerciseChosenOnTheSelectionRunsToItsEnd() {
        open("breathing_selection").use {
            rule.onNodeWithText("Cohérence cardiaque").performClick()
            rule.onNodeWithText("Commencer").performClick()
            // Six minutes of clock carry the cardiac coherence exercise to its end screen.
            runClockFor(6 * 60)
            rule.onNodeWithText("Excellent !").assertExists()
        }
    }

    @Test
    fun the478ExerciseRecordsItsActivity() {
        open("breathing/478").use {
            rule.onNodeWithText("▶").performClick()
            // 100 s is enough to cover the 95 s recorded below.
            runClockFor(100)
            rule.onNodeWithText("Exercice terminé!").assertExists()
        }
        // The activity is read after the scenario has closed, and single() also requires it to be
        // the only activity recorded today.
        val activity = DataManager(context).getTodayActivities().single()
        assertEquals("Respiration 4-7-8", activity.name)
        // 5 × 19 = 95, where 19 is 4 + 7 + 8 seconds.
        assertEquals(5 * 19, activity.duration)
        assertEquals("mental", activity.category)
    }
}
