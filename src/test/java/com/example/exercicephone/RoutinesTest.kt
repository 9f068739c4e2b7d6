package com.example.exercicephone

import android.content.Context
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.DataManager
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.Frequency
import com.example.exercicephone.data.Routine
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** A routine made on its form from a domain page, timed to its end by routineTimer. */
@RunWith(AppStartRunner::class)
class RoutinesTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aRoutineCreatedOnItsFormRunsToItsEndAndStartsItsStreak() {
        launchMainActivity("deepLinkRoute", "domain/physical").use {
            val before = DataManager(context).getRoutines()
            // The domain page's "+" opens its create menu
            rule.onAllNodes(hasClickAction() and hasAnySibling(hasText(" · ", substring = true))).onLast().performClick()
            rule.onNodeWithText("Rotina").performClick()

            rule.onNodeWithText("Enregistrer").performClick()
            rule.onNodeWithText("Le nom est requis").assertExists()
            assertEquals(before, DataManager(context).getRoutines())

            rule.onNodeWithText("Nom de la routine").performTextInput("Réveil")
            rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasContentDescription("Ajouter"))
            rule.onAllNodesWithContentDescription("Ajouter").onFirst().performClick() // Pompes, 30 s
            rule.onNodeWithText("Enregistrer").performClick()
            rule.waitForIdle()
            val routine = DataManager(context).getRoutines().single { it.name == "Réveil" }
            assertEquals(listOf("Pompes"), routine.exercises.map { it.name })

            rule.onNodeWithText("Réveil").performClick()
            rule.onNodeWithText("Démarrer").performClick()
            repeat(31) { rule.mainClock.advanceTimeBy(1000) }
            rule.onNodeWithText("Bravo vous avez complété :").assertExists()
            rule.onNodeWithText("Chrono : 30").assertExists()
            assertEquals(1, DataManager(context).getRoutines().single { it.id == routine.id }.streak)
        }
    }

    @Test
    fun aRunningRoutineIsPausedByItsButton() {
        DataManager(context).saveRoutine(Routine("reveil", "Réveil", listOf(Exercise("Pompes", 30, "💪", "physical")), frequency = Frequency.DAILY))
        launchMainActivity("deepLinkRoute", "routineTimer/reveil").use {
            rule.onNodeWithText("Démarrer").performClick()
            repeat(5) { rule.mainClock.advanceTimeBy(1000) }
            rule.onNodeWithText("Pause").performClick()
            repeat(40) { rule.mainClock.advanceTimeBy(1000) }
            rule.onNodeWithText("Bravo vous avez complété :").assertDoesNotExist()
            rule.onNodeWithText("Démarrer").assertExists()
        }
    }
}
