/*
 * Checks that each entry point reaches its screen: the assistant's LAUNCH_ROUTINE and START_FOCUS
 * actions, the launcher's breathing page, the dashboard's settings button and the projects route.
 * Data is seeded through MainActivity's HealthViewModel. For the routine test it is seeded in an
 * earlier launch, so the second launch must read stored data. The focus session is driven by
 * feeding DeepFocusTimerService the intents the screen starts.
 */
package com.example.exercicephone

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.Frequency
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.launcher.LaunchBreathingAction
import com.example.exercicephone.launcher.QinOSLauncherActivity
import com.example.exercicephone.launcher.ui.quick.BreathingExercise
import com.example.exercicephone.services.DeepFocusTimerService
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the assistant, the launcher and the screens ask for reaches its screen. */
@RunWith(AppStartRunner::class)
class NavigationEntriesTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    private fun start(intent: Intent = Intent(context, MainActivity::class.java)) =
        ActivityScenario.launch<MainActivity>(intent)

    /** The app's view model, where the tests store what the user would have made. */
    private fun ActivityScenario<MainActivity>.viewModel(): HealthViewModel {
        lateinit var viewModel: HealthViewModel
        onActivity { viewModel = ViewModelProvider(it)[HealthViewModel::class.java] }
        return viewModel
    }

    @Test
    fun theAssistantsRoutineLinkOpensTheRoutinesTimer() {
        start().use {
            // This first launch only stores the routine, and closes before the assistant's intent
            // is sent.
            it.viewModel().saveRoutine(
                Routine("soir", "Étirements du soir", listOf(Exercise("Pont", 60, "🌉", "physical")), frequency = Frequency.DAILY)
            )
        }
        // The intent carries both a routineId and the timer route for that routine.
        start(Intent(context, MainActivity::class.java).setAction("LAUNCH_ROUTINE")
            .putExtra("routineId", "soir").putExtra("deepLinkRoute", "timer/soir/false")).use {
            rule.onNodeWithText("Pont", substring = true).assertExists()
        }
    }

    @Test
    fun theLaunchersBreathingPageOpensTheChosenExercise() {
        // Built without create: the activity only serves as the context that starts MainActivity,
        // and its shadow records the started intent.
        val launcher = Robolectric.buildActivity(QinOSLauncherActivity::class.java).get()
        // A 4-4-4 rhythm repeated for 4 cycles, with an empty description.
        val box = BreathingExercise("Box Breathing", "", "📦", Color.Gray, inhale = 4, hold = 4, exhale = 4, cycles = 4)
        // Dispatchers.Unconfined runs the action's coroutine at once, on this thread, so the
        // intent is started before the next line. The pager has one page, and page 0 is passed.
        LaunchBreathingAction(launcher, CoroutineScope(Dispatchers.Unconfined), PagerState { 1 }, 0)(box)
        // The intent the launcher started is replayed as MainActivity's launch.
        start(shadowOf(launcher).nextStartedActivity).use {
            rule.onNodeWithText("Box Breathing").assertExists()
        }
    }

    @Test
    fun theDashboardsHeaderOpensTheSettings() {
        start().use {
            rule.onNodeWithContentDescription("Paramètres").performClick()
            rule.onNodeWithText("Thème sombre").assertExists()
        }
    }

    @Test
    fun aProjectOpensItsDetailsAndItsEditForm() {
        start(Intent(context, MainActivity::class.java).putExtra("deepLinkRoute", "projects")).use {
            // The project is created after the projects screen has opened; the list is expected to
            // show it without a relaunch.
            it.viewModel().createProject(Project(name = "Potager"))
            // Matched as a substring of the list item's text.
            rule.onNodeWithText("Potager", substring = true).performClick()
            rule.onNodeWithText("📁 Potager").assertExists()
            rule.onNodeWithContentDescription("Modifier").performClick()
            rule.onNodeWithText("Modifier le projet").assertExists()
        }
    }

    @Test
    fun aFocusSessionAskedByTheAssistantRunsItsDurationAndEndsOnItsRecap() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The duration extra is passed as the string "50", and the timer is expected to show
        // 50:00.
        start(Intent(context, MainActivity::class.java).setAction("START_FOCUS").putExtra("duration", "50")).use {
            rule.waitForIdle()
            // The service is built from the intent the screen started, since Robolectric does not
            // run it on its own.
            val service = Robolectric.buildService(DeepFocusTimerService::class.java, shadowOf(context).nextStartedService)
                .create().startCommand(0, 1)
            rule.onNodeWithText("50:00").assertExists()
            // Skipping each phase of the four cycles (four work phases, three breaks) runs the session to its end.
            repeat(7) {
                // startId goes from 2 to 8 across the seven skips.
                service.withIntent(Intent(context, DeepFocusTimerService::class.java).setAction(DeepFocusTimerService.ACTION_SKIP))
                    .startCommand(0, it + 2)
            }
            rule.onNodeWithText("Bravo !").assertExists()
            rule.onNodeWithText("Temps de deep focus").assertExists()
            // Destroying the service ends the session's service before the scenario closes.
            service.destroy()
        }
    }
}
