/*
 * Each test points the app at a local OpenAIStub through preferences, then sends a two-line
 * message from the Coach tab. The message's last line is a bracketed creation command. The test
 * waits for the reply's tally text and checks that no raw "[CREATE_" tag is left in it, then reads
 * what was created back through HealthViewModel. One test sends with the ➤ button and the other
 * with the keyboard's action, so both send paths are covered.
 */
package com.example.exercicephone

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.OpenAIStub
import com.example.exercicephone.viewmodel.HealthViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The Coach tab carries out the commands of the model's reply (the stand-in answers the message's last line). */
@RunWith(AppStartRunner::class)
class CoachCommandsTest {

    /**
     * This rule launches no activity of its own; askTheCoach launches MainActivity, and the rule
     * drives whatever Compose content is showing.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit makes a new instance for each test method, so each test has its own stub, closed in
     * stopTheStub.
     */
    private val stub = OpenAIStub()

    @Before
    fun pointTheAppAtTheStub() {
        // Base URL and key are written before askTheCoach launches MainActivity, so the coach's
        // request reaches the stub with the stub's own key.
        AppPreferencesManager(context).saveOpenAIBaseUrl(stub.baseUrl)
        AppPreferencesManager(context).saveOpenAIApiKey(stub.key)
    }

    @After
    fun stopTheStub() = stub.close()

    /**
     * Sends the message from the Coach tab, by the send button or the keyboard's, waits for the reply's tally and
     * gives the screen's view model (whose DataManager is read: the view-model factory, kept across tests, holds
     * the first test's application).
     */
    private fun askTheCoach(command: String, tally: String, byKeyboard: Boolean): HealthViewModel =
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.onNodeWithText("Coach").performClick()
            // The only node with a set-text action is the message field. The command sits on the
            // second and last line, after the newline.
            rule.onNode(hasSetTextAction()).performTextInput("Prépare-le pour moi\n$command")
            // The keyboard path fires the field's IME action instead of clicking the ➤ button.
            if (byKeyboard) rule.onNode(hasSetTextAction()).performImeAction() else rule.onNodeWithText("➤").performClick()
            // The reply comes back over the network, so the test polls for up to 60 000 ms until a
            // node contains the tally text.
            rule.waitUntil(60_000) { rule.onAllNodesWithText(tally, substring = true).fetchSemanticsNodes().isNotEmpty() }
            // SemanticsProperties.Text holds a list of annotated strings, so every text piece of
            // the reply node is checked.
            val reply = rule.onNodeWithText(tally, substring = true).fetchSemanticsNode().config[SemanticsProperties.Text]
            // The failure message is the reply's joined text.
            assertFalse(reply.joinToString(), reply.any { "[CREATE_" in it })
            lateinit var viewModel: HealthViewModel
            // onActivity runs the block on the main thread, so the view model is captured into a
            // lateinit and returned once the block has run.
            scenario.onActivity { viewModel = ViewModelProvider(it)[HealthViewModel::class.java] }
            viewModel
        }

    @Test
    fun aRoutineCommandCreatesTheRoutineWithItsExercises() {
        val viewModel = askTheCoach(
            """[CREATE_ROUTINE]{"name": "Mobilité du matin", "frequency": "DAILY", "exercises": [{"name": "Chat-vache", "duration": 60, "category": "souplesse"}, {"name": "Pont", "duration": 45, "category": "force"}]}[/CREATE_ROUTINE]""",
            "1 routine créée", byKeyboard = false
        )
        // The !! fails the test with an exception if no routine by that name was created.
        val routine = viewModel.getRoutineByName("Mobilité du matin")!!
        // Exercises keep the JSON order, and their durations are the JSON's values (60 and 45),
        // unchanged.
        assertEquals(listOf("Chat-vache" to 60, "Pont" to 45), routine.exercises.map { it.name to it.duration })
    }

    @Test
    fun anExerciseCommandSavesTheCustomExercise() {
        val viewModel = askTheCoach(
            """[CREATE_EXERCISE]{"name": "Gainage latéral", "duration": 40, "category": "force", "description": "Sur l'avant-bras"}[/CREATE_EXERCISE]""",
            "1 exercice créé", byKeyboard = true
        )
        // The JSON's "description" is expected in the exercise's technique field. single fails if
        // no exercise, or more than one, has that name.
        assertEquals("Sur l'avant-bras", viewModel.getCustomExercises().single { it.name == "Gainage latéral" }.technique)
    }
}
