package com.example.exercicephone

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.example.exercicephone.data.AppPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The settings route, opened from MainActivity: WorkManager is up from the app's own start. */
@RunWith(AppStartRunner::class)
class SettingsRouteTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun settingsOpenAndTheAutomaticBackupIsScheduledWeekly() {
        ActivityScenario.launch<MainActivity>(
            Intent(context, MainActivity::class.java).putExtra("deepLinkRoute", "settings")
        ).use {
            rule.onNodeWithText("Paramètres").assertExists()
            // The switches of the screen share one parent; the automatic backup's is the last of them.
            rule.onAllNodes(isToggleable()).onLast().performScrollTo().performClick()
            rule.onNodeWithText("Envoyer sur le serveur").assertExists()
            val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("auto_backup_weekly").get()
            assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
        }
    }

    @Test
    fun aKeyWhoseTestFailsLeavesTheSavedKeyInPlace() {
        val prefs = AppPreferencesManager(context).apply {
            saveOpenAIApiKey("sk-saved")
            saveOpenAIBaseUrl("http://127.0.0.1:1") // nothing listens there: the request throws
        }
        ActivityScenario.launch<MainActivity>(
            Intent(context, MainActivity::class.java).putExtra("deepLinkRoute", "settings")
        ).use {
            rule.onNodeWithText("Clé API OpenAI").performScrollTo().performClick()
            rule.onNode(hasSetTextAction()).performTextReplacement("sk-candidate")
            rule.onNodeWithText("Tester la clé API").performClick()
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Erreur", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            assertEquals("sk-saved", prefs.getOpenAIApiKey())
        }
    }
}
