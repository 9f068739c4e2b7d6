/*
 * Drives the dashboard, the domains tiles and the history through MainActivity on a 400×1600 dp
 * screen. Routines and activities are seeded through the activity's own HealthViewModel, then the
 * UI is worked by text and content descriptions. Results are checked on screen and also in the
 * view model or AppPreferencesManager, so each change is shown to be stored as well as displayed.
 * The tile test relies on the default tile order that getDefaultTilesOrder returns.
 */
package com.example.exercicephone

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.Frequency
import com.example.exercicephone.data.Routine
import com.example.exercicephone.viewmodel.HealthViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Dashboard routine cards, the domains tiles and the history's day detail, from MainActivity. */
@RunWith(AppStartRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DashboardDomainsHistoryTest {

    /**
     * Launches no activity itself; each test's start call does, and the rule drives that
     * activity's Compose content.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Without an argument, this is a plain launch that opens on the dashboard.
     */
    private fun start(intent: Intent = Intent(context, MainActivity::class.java)) =
        ActivityScenario.launch<MainActivity>(intent)

    /** Runs [block] on the app's own view model, the one its screens show. */
    private fun ActivityScenario<MainActivity>.viewModel(block: HealthViewModel.() -> Unit) =
        onActivity { ViewModelProvider(it)[HealthViewModel::class.java].block() }

    /**
     * Each routine is daily, physical and holds one 60-second Planche exercise. Only the id, name
     * and time vary between cards.
     */
    private fun HealthViewModel.addRoutine(id: String, name: String, time: String) = addRoutine(Routine(
        id = id, name = name, frequency = Frequency.DAILY, scheduledTime = time, category = "physical",
        exercises = listOf(Exercise("Planche", 60, "🧘", "physical"))
    ))

    @Test
    fun aRoutineCardsMenuHidesDeletesAfterConfirmationAndEdits() {
        start().use {
            it.viewModel {
                // Three routines at 07:00, 08:00 and 09:00. The test expects the 07:00 card to
                // come first among the Options buttons.
                addRoutine("gainage", "Gainage", "07:00")
                addRoutine("etirements", "Étirements", "08:00")
                addRoutine("yoga", "Yoga", "09:00")
            }
            rule.onAllNodesWithContentDescription("Options")[0].performClick()
            rule.onNodeWithText("Masquer aujourd'hui").performClick()
            // Hiding for today removes the card from the dashboard. The next Options button then
            // belongs to Étirements.
            rule.onNodeWithText("Gainage").assertDoesNotExist()

            rule.onAllNodesWithContentDescription("Options")[0].performClick()
            rule.onNodeWithText("Supprimer").performClick()
            // Cancelling the confirmation must keep the routine.
            rule.onNodeWithText("Annuler").performClick()
            rule.onNodeWithText("Étirements").assertExists()
            rule.onAllNodesWithContentDescription("Options")[0].performClick()
            // The first Supprimer is the menu item. Once the menu closes, the second is the
            // confirmation dialog's button.
            rule.onNodeWithText("Supprimer").performClick()
            rule.onNodeWithText("Supprimer").performClick()
            rule.onNodeWithText("Étirements").assertDoesNotExist()
            // Deletion is checked in the view model too, not only on screen.
            it.viewModel { assertNull(getRoutineById("etirements")) }

            // Only the Yoga card is left, so a single Options node matches.
            rule.onNodeWithContentDescription("Options").performClick()
            rule.onNodeWithText("Modifier").performClick()
            rule.onNodeWithText("Modifier la routine").assertExists()
        }
    }

    @Test
    fun theTilesSheetHidesReordersAndTheMenuResets() {
        start().use {
            rule.onNodeWithText("Domaines").performClick()
            rule.onNodeWithContentDescription("Options").performClick()
            rule.onNodeWithText("Personnaliser les tuiles").performClick()
            // The first Masquer hides the first tile, which is Physique, as the two asserts below
            // check.
            rule.onAllNodesWithContentDescription("Masquer")[0].performClick()
            rule.onNodeWithText("Physique ·", substring = true).assertDoesNotExist()
            assertFalse("physical" in AppPreferencesManager(context).getVisibleDomainTiles())

            // Mental, now the first tile shown, dragged down by two rows.
            rule.onNodeWithText("Mental").performTouchInput {
                // The drag covers two 56 dp rows, plus the touch slop a drag must pass before it
                // moves anything, plus a 10 px margin.
                swipeDown(centerY, centerY + 2 * 56.dp.toPx() + viewConfiguration.touchSlop + 10f)
            }
            val prefs = AppPreferencesManager(context)
            // After the drag, Mental is expected to sit after sleep and focus at the head of the
            // stored order.
            assertEquals(listOf("sleep", "focus", "mental"), prefs.getDomainTilesOrder().take(3))

            // Back closes the customisation sheet, so the Options menu can be reached again.
            Espresso.pressBack()
            rule.onNodeWithContentDescription("Options").performClick()
            rule.onNodeWithText("Réinitialiser").performClick()
            // Reset brings the hidden Physique tile back and restores the default order.
            rule.onNodeWithText("Physique ·", substring = true).assertExists()
            assertEquals(prefs.getDefaultTilesOrder(), prefs.getDomainTilesOrder())
        }
    }

    @Test
    fun theDomainsDeepLinkOpensTheTiles() {
        // The deepLinkRoute extra opens the domains screen directly instead of the dashboard.
        start(Intent(context, MainActivity::class.java).putExtra("deepLinkRoute", "domains")).use {
            rule.onNodeWithText("Physique ·", substring = true).assertExists()
        }
    }

    @Test
    fun theDayDetailShowsAnActivitysSecondsAsMinutes() {
        start().use {
            // The activity is recorded with 1800 as its duration. The day detail is expected to
            // show 1800 / 60 = 30 minutes.
            it.viewModel { recordActivity("Course", 1800, "physical") }
            rule.onNodeWithText("Historique").performClick()
            rule.onNodeWithText("Course · 30 min", substring = true).assertExists()
        }
    }

    @Test
    fun aRoutineCompletedOnTheDashboardShowsInTheDayDetail() {
        start().use {
            it.viewModel { addRoutine("gainage", "Gainage", "07:00") }
            // One routine means one toggleable node, its checkbox; onNode would fail if several
            // matched.
            rule.onNode(isToggleable()).performClick()
            rule.onNodeWithText("Historique").performClick()
            // A completed routine is listed in the day detail with a ✅ before its name.
            rule.onNodeWithText("✅ Gainage").assertExists()
        }
    }
}
