/*
 * Launches MainActivity with a deepLinkRoute extra to reach the journal reading screen and the
 * notes list, then acts as a user does. It writes a journal entry, and it creates, edits and
 * deletes a note. Each step that follows a save or a screen change waits on the semantics tree
 * through waitForText, for up to ten seconds, instead of assuming the screen is ready. For notes,
 * the stored list is also read back through NotesDataManager, so the checks cover what was saved
 * as well as what is drawn.
 */
package com.example.exercicephone.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.AppStartRunner
import com.example.exercicephone.MainActivity
import com.example.exercicephone.data.NotesDataManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The journal and the notes, opened from MainActivity's deep links and used as a user does. */
@RunWith(AppStartRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class JournalAndNotesTest {

    // The screens' coroutines resume on the test's thread, as they resume on the main thread in the app.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createEmptyComposeRule(StandardTestDispatcher())

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Each call launches a new activity, and the caller closes it with use.
     */
    private fun open(route: String) = ActivityScenario.launch<MainActivity>(
        Intent(context, MainActivity::class.java).putExtra("deepLinkRoute", route)
    )

    /**
     * With present = false, the wait ends once no node carries the text, which marks an editor or
     * dialog as closed.
     */
    private fun waitForText(text: String, present: Boolean = true) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == present }

    @Test
    fun anEntrySavedFromTheJournalIsReadOnJournalReading() {
        open("journal_reading").use {
            // The empty-journal message shows that the screen has loaded before the menu is used.
            waitForText("Votre journal est vide")
            rule.onNodeWithContentDescription("Ouvrir le menu").performClick()
            rule.onNodeWithText("Nouvelle entrée").performClick()
            // The entry editor is found as the only node that accepts text input.
            rule.onNode(hasSetTextAction()).performTextInput("Une longue marche au soleil")
            rule.onNodeWithText("Enregistrer").performClick()
            // Waiting for the save button to disappear confirms that the editor closed before the
            // entry is looked for.
            waitForText("Enregistrer", present = false)
            waitForText("Une longue marche au soleil")
        }
    }

    @Test
    fun aNoteIsCreatedEditedAndDeleted() {
        open("notes_list").use {
            rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Nouvelle Note").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithContentDescription("Nouvelle Note").performClick()
            waitForText("Sauvegarder")
            // Saving stays disabled while the note is empty.
            rule.onNodeWithText("Sauvegarder").assertIsNotEnabled()
            // The last text field is taken as the note's body.
            rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("Acheter du pain")
            rule.onNodeWithText("Sauvegarder").assertIsEnabled().performClick()
            waitForText("Sauvegarder", present = false)

            rule.onNodeWithText("Acheter du pain").performClick()
            waitForText("Modifier la note")
            waitForText("Acheter du pain")
            // Picks the field that holds the current text from among the editor's text fields.
            rule.onNode(hasSetTextAction() and hasText("Acheter du pain")).performTextReplacement("Acheter du pain complet")
            rule.onNodeWithText("Enregistrer").performClick()
            waitForText("Modifier la note", present = false)
            // A new NotesDataManager reads the store, which shows that the edit replaced the note
            // instead of adding a second one.
            assertEquals(listOf("Acheter du pain complet"), runBlocking { NotesDataManager(context).notesFlow.first() }.map { it.content })

            rule.onNodeWithContentDescription("Supprimer").performClick()
            waitForText("Acheter du pain complet", present = false)
            // After the deletion, the store holds no notes.
            assertEquals(0, runBlocking { NotesDataManager(context).notesFlow.first() }.size)
        }
    }
}
