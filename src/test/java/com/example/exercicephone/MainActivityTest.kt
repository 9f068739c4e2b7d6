/*
 * Launches MainActivity with the intents the system sends: a plain launch, a START_SCREEN extra,
 * and an ACTION_SEND share of plain text. Each test checks, by its visible text, the screen that
 * the intent lands on.
 */
package com.example.exercicephone

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The app started as the system starts it, through MainActivity and its intents. */
@RunWith(AppStartRunner::class)
class MainActivityTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun start(intent: Intent = Intent(context, MainActivity::class.java)) =
        ActivityScenario.launch<MainActivity>(intent)

    @Test
    fun startsOnTheDashboardAndTheBarOpensEachMainScreen() {
        start().use {
            // The dashboard's section title shows that a plain launch lands on the dashboard.
            rule.onNodeWithText("ROUTINES DU JOUR").assertExists()
            rule.onNodeWithText("Domaines").performClick()
            rule.onNodeWithText("Physique", substring = true).assertExists()
            rule.onNodeWithText("Historique").performClick()
            rule.onNodeWithText("HISTORIQUE").assertExists()
            rule.onNodeWithText("Coach").performClick()
            // The message field's placeholder marks the Coach screen.
            rule.onNodeWithText("Posez votre question...").assertExists()
        }
    }

    @Test
    fun theLaunchersStartScreenOpensDeepWork() {
        start(Intent(context, MainActivity::class.java).putExtra("START_SCREEN", "deepwork")).use {
            rule.onNodeWithText("Commencer la session").assertExists()
        }
    }

    @Test
    fun anActivitySharedByAnotherAppOpensTheImportScreen() {
        // Read from the test resources; the !! fails the test if the file is missing.
        val text = javaClass.getResource("/import/run.txt")!!.readText()
        start(Intent(context, MainActivity::class.java).setAction(Intent.ACTION_SEND)
            .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)).use {
            // The import screen shows the source parsed from the shared text.
            rule.onNodeWithText("Source : Adidas Running").assertExists()
        }
    }
}
