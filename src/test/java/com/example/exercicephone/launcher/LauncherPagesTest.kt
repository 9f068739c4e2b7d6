/*
 * Opens QinOSLauncherActivity on a phone-sized screen and moves between its pages with
 * whole-screen swipes. swipe waits for idle after each gesture so each page change settles before
 * the next one. The tests require the launcher to rebuild after recreation, and four swipes right
 * to reach the score page. From there, eight swipes left must reach the breathing page. Three
 * dashboard tiles must each start an intent that, launched into MainActivity, shows its screen.
 */
package com.example.exercicephone.launcher

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ActivityScenario
import com.example.exercicephone.AppStartRunner
import com.example.exercicephone.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The launcher's pages, started as the system starts it (HOME), on a phone-sized screen. */
@RunWith(AppStartRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LauncherPagesTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Each gesture covers the whole root, and waitForIdle lets the page settle before the next
     * swipe.
     */
    private fun swipe(times: Int, right: Boolean) = repeat(times) {
        rule.onRoot().performTouchInput { if (right) swipeRight() else swipeLeft() }
        rule.waitForIdle()
    }

    @Test
    fun theLauncherSurvivesBeingRecreated() {
        ActivityScenario.launch(QinOSLauncherActivity::class.java).use { scenario ->
            scenario.recreate()
            // Text from the launcher's home content must still be present after the activity is
            // destroyed and rebuilt.
            rule.onNodeWithText("Toutes les applications").assertExists()
        }
    }

    @Test
    fun swipesReachThePagesPastTheTimerAndPastSearch() {
        ActivityScenario.launch(QinOSLauncherActivity::class.java).use {
            swipe(4, right = true)
            rule.onNodeWithText("SCORE").assertExists()
            // Eight swipes left from four pages right of the start end four pages left of it.
            swipe(8, right = false)
            rule.onNodeWithText("CHOISIS UN EXERCICE DE RESPIRATION").assertExists()
        }
    }

    @Test
    fun theDashboardTilesOpenTheirScreensInTheApp() {
        val opened = mutableListOf<Intent>()
        ActivityScenario.launch(QinOSLauncherActivity::class.java).use { scenario ->
            swipe(4, right = true)
            for (tile in listOf("Journal", "Notes", "Focus")) {
                rule.onNodeWithText(tile).performClick()
                // Each tile starts an activity rather than changing the page. The intent is
                // collected before the next tap, so the list order matches screens.
                scenario.onActivity { opened += shadowOf(it).nextStartedActivity }
            }
        }
        val screens = listOf("Note du jour", "Nouvelle Note", "Commencer la session")
        // zip pairs each captured intent with the screen text at the same position and stops at
        // the shorter list.
        opened.zip(screens).forEach { (intent, screen) ->
            ActivityScenario.launch<MainActivity>(intent).use {
                // Nouvelle Note is matched by content description; the other two screens by
                // visible text.
                if (screen == "Nouvelle Note") rule.onNodeWithContentDescription(screen).assertExists()
                else rule.onNodeWithText(screen).assertExists()
            }
        }
    }
}
