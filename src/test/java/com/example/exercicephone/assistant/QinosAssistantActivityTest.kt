package com.example.exercicephone.assistant

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.exercicephone.AppStartRunner
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The voice assistant, started as the system's assist action starts it. */
@RunWith(AppStartRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class QinosAssistantActivityTest {

    @get:Rule
    val rule = createAndroidComposeRule<QinosAssistantActivity>()

    @Test
    fun listensAndCloses() {
        rule.onNodeWithText("Je vous écoute...").assertExists()
        rule.onNodeWithText("Fermer").performClick()
        assertTrue(rule.activity.isFinishing)
    }
}
