/*
 * Starts a deep work session for a project saved through DataManager, from MainActivity's deep
 * work start screen. Robolectric does not run the services an activity starts. So the test pops
 * each started intent, checks its action and extras, and hands it to one service built with
 * Robolectric.buildService. The screen and the service thus step together through start, pause and
 * stop. The saved work session is then read back from DataManager. A second test checks that a
 * project name with a slash reaches the service unchanged.
 */
package com.example.exercicephone

import android.Manifest
import android.app.Application
import android.content.ComponentName
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.DataManager
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.services.DeepFocusTimerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A deep work session started from its screen, run by DeepFocusTimerService, saved on leaving. */
@RunWith(AppStartRunner::class)
@Config(qualifiers = "h800dp") // the timer's buttons sit below a default screen's height
class DeepWorkTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Read through a getter, so each use gets the application of the test that is running.
     */
    private val application: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aSessionRunsInTheServiceAndIsSavedWithItsProject() {
        // The project's id is kept, to compare with the saved session's projectId.
        val project = Project(name = "Potager")
        DataManager(application).saveProject(project)
        // Granted before launch, so the app's permission checks report notifications as allowed.
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launchMainActivity("START_SCREEN", "deepwork").use {
            rule.onNodeWithText("📁 Potager").performClick()
            rule.onNodeWithText("Commencer la session").performClick()
            // Waiting lets the click's startService call happen before the queue is read.
            rule.waitForIdle()

            // nextStartedService removes the intent it returns, so the start, pause and stop
            // intents are read in the order they were sent.
            val start = shadowOf(application).nextStartedService
            assertEquals(ComponentName(application, DeepFocusTimerService::class.java), start.component)
            assertEquals(DeepFocusTimerService.ACTION_START, start.action)
            assertEquals("Potager", start.getStringExtra(DeepFocusTimerService.EXTRA_PROJECT_NAME))
            // startId 1, then 2 and 3 for the later commands sent to the same service instance.
            val service = Robolectric.buildService(DeepFocusTimerService::class.java, start).create().startCommand(0, 1)
            // timerState belongs to the service's companion, so the test reads it without binding
            // to the service.
            assertTrue(DeepFocusTimerService.timerState.value.isRunning)
            // The Compose clock moves in 61 one-second steps rather than one jump. The recap then
            // shows one minute, and the stored duration is 60.
            repeat(61) { rule.mainClock.advanceTimeBy(1000) }

            // The pause button, beside "Suivant" and "Stop"
            rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasAnySibling(hasText("Suivant")) and hasAnySibling(hasText("Stop"))).performClick()
            rule.waitForIdle()
            val pause = shadowOf(application).nextStartedService
            assertEquals(DeepFocusTimerService.ACTION_PAUSE, pause.action)
            // withIntent hands the pause intent to the same service instance that started the
            // session.
            service.withIntent(pause).startCommand(0, 2)
            assertTrue(DeepFocusTimerService.timerState.value.isPaused)

            rule.onNodeWithText("Stop").performClick()
            rule.onNodeWithText("Temps de focus : 1 minute").assertExists()
            // Quitter, on the recap, is what sends ACTION_STOP.
            rule.onNodeWithText("Quitter").performClick()
            rule.waitForIdle()
            val stop = shadowOf(application).nextStartedService
            assertEquals(DeepFocusTimerService.ACTION_STOP, stop.action)
            service.withIntent(stop).startCommand(0, 3)
            assertFalse(DeepFocusTimerService.timerState.value.isRunning)

            // single also checks that exactly one session was saved.
            val saved = DataManager(application).getWorkSessions().single()
            assertEquals(project.id, saved.projectId)
            assertEquals(60, saved.duration)
        }
    }

    @Test
    fun aProjectNameWithASlashStartsItsSession() {
        DataManager(application).saveProject(Project(name = "Client A/B"))
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launchMainActivity("START_SCREEN", "deepwork").use {
            rule.onNodeWithText("📁 Client A/B").performClick()
            rule.onNodeWithText("Commencer la session").performClick()
            rule.waitForIdle()
            // The name with its slash arrives in the extra exactly as it was shown.
            assertEquals("Client A/B", shadowOf(application).nextStartedService.getStringExtra(DeepFocusTimerService.EXTRA_PROJECT_NAME))
        }
    }
}
