/*
 * Each test opens MainActivity at a deepLinkRoute through launchMainActivity and fills forms by
 * their field labels. After saving, it checks both the screen and what DataManager reads back from
 * storage. The last test creates a session on the physical domain page and runs it by stepping the
 * Compose clock. It then checks that the run was counted.
 */
package com.example.exercicephone

import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.DataManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The user's own exercises, muscles and sessions, made on their screens. */
@RunWith(AppStartRunner::class)
class ExercisesMusclesSessionsTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun start(route: String) = launchMainActivity("deepLinkRoute", route)

    @Test
    fun anExerciseIsCreatedThenEdited() {
        start("manageExercises").use {
            // With no custom exercise yet, tapping the empty-state text opens the creation form.
            rule.onNodeWithText("Aucun exercice personnalisé").performClick()
            rule.onNodeWithText("Nom").performTextInput("Fentes")
            // performTextReplacement replaces whatever the field already holds, where
            // performTextInput would add to it.
            rule.onNodeWithText("Durée (secondes)").performTextReplacement("45")
            rule.onNodeWithText("Enregistrer").performClick()

            rule.onNodeWithText("Fentes").assertExists()
            rule.onNodeWithContentDescription("Options").performClick()
            rule.onNodeWithText("Modifier").performClick()
            rule.onNodeWithText("Modifier l'exercice").assertExists()
            rule.onNodeWithText("Durée (secondes)").performTextReplacement("60")
            rule.onNodeWithText("Enregistrer").performClick()
            // Waits for the save to finish before DataManager is read.
            rule.waitForIdle()

            // Editing changes 45 to 60 on the same exercise; a second entry would fail the list
            // comparison.
            assertEquals(listOf("Fentes" to 60), DataManager(context).getCustomExercises().map { it.name to it.duration })
            rule.onNodeWithText("60s").assertExists()
        }
    }

    @Test
    fun aMuscleIsCreatedInItsGroup() {
        start("manageMuscles").use {
            // Content description of the button that opens the new-muscle form.
            rule.onNodeWithContentDescription("Nouveau muscle").performClick()
            rule.onNodeWithText("Nom").performTextInput("Psoas")
            rule.onNodeWithText("Groupe").performTextInput("Hanches")
            rule.onNodeWithText("Enregistrer").performClick()
            rule.waitForIdle()

            // single fails if the save stored "Psoas" twice or not at all.
            val muscle = DataManager(context).getUserMuscles().single { it.name == "Psoas" }
            assertEquals("Hanches", muscle.group)
        }
    }

    @Test
    fun aSessionCreatedOnADomainPageRunsToItsEnd() {
        start("domain/physical").use {
            rule.onNodeWithText("Nouvelle session").performClick()
            rule.onNodeWithText("Nom").performTextInput("Circuit")
            // The exercise list is lazy, so it is scrolled until an Ajouter button is composed and
            // can be found.
            rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasContentDescription("Ajouter"))
            rule.onAllNodesWithContentDescription("Ajouter").onFirst().performClick() // Pompes, 30 s
            rule.onNodeWithText("Enregistrer").performClick()

            rule.onNodeWithText("🏋️ Circuit").performClick()
            rule.onNodeWithText("Démarrer").performClick()
            // Thirty-one one-second steps pass the 30-second exercise, which ends the session.
            repeat(31) { rule.mainClock.advanceTimeBy(1000) }
            rule.onNodeWithText("Bravo vous avez complété :").assertExists()
            rule.waitForIdle()
            // Exactly one custom session exists. Its usage count of 1 shows that the finished run
            // was counted.
            val session = DataManager(context).getCustomSessions().single()
            assertEquals("Circuit", session.name)
            assertEquals(1, session.usageCount)
        }
    }
}
