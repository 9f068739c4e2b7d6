/*
 * Drives the quick timer screen on a compose clock that the test moves by hand. It picks one
 * minute, starts the timer, lets a little over three seconds pass, pauses, then stops, and reads
 * the displayed time after each step.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickTimerScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun countsDownPausesAndStops() {
        // With autoAdvance off, frames and delays run only when the test moves the clock, so the
        // elapsed time is exact.
        compose.mainClock.autoAdvance = false
        compose.setContent { QuickTimerScreen(onBack = {}) }
        compose.onNodeWithText("1 min").performClick()
        compose.onNodeWithText("Démarrer").performClick()
        // 3 100 ms is just over three one-second ticks: 60 − 3 = 57, shown as 00:57.
        compose.mainClock.advanceTimeBy(3_100)
        compose.onNodeWithText("00:57").assertExists()

        compose.onNodeWithContentDescription("Pause").performClick()
        compose.mainClock.advanceTimeBy(5_000)
        // Five more seconds while paused leave the display unchanged.
        compose.onNodeWithText("00:57").assertExists()

        compose.onNodeWithText("Arrêter").performClick()
        compose.mainClock.advanceTimeBy(100)
        // Stopping sets the display back to the chosen duration.
        compose.onNodeWithText("01:00").assertExists()
    }
}
