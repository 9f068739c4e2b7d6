/*
 * Tests two deep work pieces on their own. The duration selector writes the chosen mode into the
 * state passed to it and shows the duration sliders only for the custom mode. The colour action
 * stores the picked colour as a Long and closes the picker.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepWorkPiecesTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun choosingTheCustomModeShowsItsDurationSliders() {
        val mode = mutableStateOf(WorkMode.POMODORO)
        compose.setContent { DurationSelectorItem(mode, mutableStateOf(45), mutableStateOf(15)) }
        // No slider label is shown while the mode is POMODORO.
        compose.onNodeWithText("Durée de travail: 45 min").assertDoesNotExist()

        compose.onNodeWithText("Personnalisé").performClick()

        assertEquals(WorkMode.CUSTOM, mode.value)
        compose.onNodeWithText("Durée de travail: 45 min").assertExists()
        compose.onNodeWithText("Durée de pause: 15 min").assertExists()
    }

    @Test
    fun aPickedProjectColourIsStoredAsArgbAndClosesThePicker() {
        val colour = mutableStateOf(0L)
        val pickerOpen = mutableStateOf(true)

        // Calls the action directly, so no composition is needed.
        OnColorSelectedAction(colour, pickerOpen)(Color(0xFF64B5F6))

        assertEquals(0xFF64B5F6, colour.value)
        // Building a Color from the stored Long gives back the picked colour, so the Long holds
        // its ARGB value.
        assertEquals(Color(0xFF64B5F6), Color(colour.value))
        assertFalse(pickerOpen.value)
    }
}
