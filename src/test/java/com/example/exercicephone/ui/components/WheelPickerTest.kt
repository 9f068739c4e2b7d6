/*
 * Checks that the wheel time picker reports its value in seconds. Two initial minutes report 120,
 * and tapping the 30-second entry raises the value to 150.
 */
package com.example.exercicephone.ui.components

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WheelPickerTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun reportsMinutesAndSecondsInSeconds() {
        // −1 shows whether the picker reported anything at all.
        var reported = -1
        compose.setContent {
            ModernWheelTimePicker(initialMinutes = 2, onValueChange = { reported = it })
        }
        compose.waitForIdle()
        assertEquals(120, reported)

        // Lets the picker's own start-up scroll (after 100 ms) run before the tap.
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText("30 s").performClick()
        // A second of clock lets the scroll to the tapped entry settle before the value is read.
        compose.mainClock.advanceTimeBy(1000)
        compose.waitForIdle()
        assertEquals(150, reported)
    }
}
