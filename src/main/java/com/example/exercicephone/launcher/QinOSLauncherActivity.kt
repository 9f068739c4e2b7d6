/*
 * Hosts the launcher: it creates the preference stores and view models, then draws either the home
 * page or one of three settings screens, chosen by a single remembered Screen state. Each settings
 * callback is a small action object that writes that state, and AnimatedContent slides between
 * settings screens when it changes. Three further methods start the app's MainActivity in a new
 * task, with extras naming its start screen and its input.
 */
package com.example.exercicephone.launcher

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.example.exercicephone.launcher.data.LauncherGesturePreferences
import com.example.exercicephone.launcher.data.LauncherPagesPreferences
import com.example.exercicephone.launcher.ui.GestureSettingsScreen
import com.example.exercicephone.launcher.ui.LauncherSettingsMenu
import com.example.exercicephone.launcher.ui.PagesSettingsScreen
import com.example.exercicephone.ui.theme.ExercicePhoneTheme
import com.example.exercicephone.viewmodel.HealthViewModel

class QinOSLauncherActivity : ComponentActivity() {

    /**
     * Assigned in onCreate before setContent because the settings screens read them; reading
     * either before that throws.
     */
    internal lateinit var gesturePreferences: LauncherGesturePreferences
    internal lateinit var pagesPreferences: LauncherPagesPreferences

    internal val healthViewModel: HealthViewModel by viewModels()

    // The launcher view model depends on the health view model
    internal val launcherViewModel: LauncherViewModel by viewModels {
        // This factory runs only when launcherViewModel is first read, and healthViewModel is
        // resolved at that point too.
        LauncherViewModelFactory(application, healthViewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("QinOSLauncher", "========================================")
        Log.d("QinOSLauncher", "🏠 QinOSLauncherActivity onCreate START")
        Log.d("QinOSLauncher", "========================================")
        gesturePreferences = LauncherGesturePreferences(this)
        pagesPreferences = LauncherPagesPreferences(this)

        setContent {
            ExercicePhoneTheme {
                // Null means home. The value survives recomposition, but not activity recreation,
                // so the launcher reopens on home after a configuration change.
                val showSettings = remember { mutableStateOf<Screen?>(null) }
                val settingsScreen = showSettings.value
                // Home is drawn outside AnimatedContent, so entering or leaving settings is not
                // animated; only moves between settings screens are.
                if (settingsScreen == null) {
                    LauncherHome(
                        activity = this@QinOSLauncherActivity,
                        onOpenSettings = { showSettings.value = Screen.SETTINGS_MENU }
                    )
                } else {
                    // The state is written only by the home callback and the settings actions,
                    // which set just these three values; any other Screen would give empty
                    // content.
                    AnimatedContent(
                        targetState = settingsScreen,
                        transitionSpec = AnimatedScreenTransition
                    ) { screen ->
                        when (screen) {
                            // Back from the menu clears the state, which returns to home.
                            Screen.SETTINGS_MENU -> LauncherSettingsMenu(
                                onBack = ClearSettingsAction(showSettings),
                                onOpenPagesSettings = OpenPagesSettingsAction(showSettings),
                                onOpenGestureSettings = OpenGestureSettingsAction(showSettings)
                            )
                            // Back from either sub-screen returns to the menu rather than to home.
                            Screen.GESTURE_SETTINGS -> GestureSettingsScreen(
                                gesturePreferences = gesturePreferences,
                                onBack = OpenSettingsMenuAction(showSettings)
                            )
                            Screen.PAGES_SETTINGS -> PagesSettingsScreen(
                                pagesPreferences = pagesPreferences,
                                onBack = ReopenSettingsMenuAction(showSettings)
                            )
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens MainActivity on its deep work screen with the duration in minutes as FOCUS_DURATION.
     * Any failure, such as the activity not being found, is only printed, so callers get no
     * signal.
     */
    internal fun launchQinosWithFocus(durationMinutes: Int) {
        try {
            val intent = Intent(Intent.ACTION_MAIN).apply {
                setClassName("com.example.exercicephone", "com.example.exercicephone.MainActivity")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("FOCUS_DURATION", durationMinutes)
                putExtra("START_SCREEN", "deepwork")
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern for the breathing screen, passing the exercise name as BREATHING_EXERCISE.
     */
    internal fun launchQinosWithBreathing(exerciseName: String) {
        try {
            val intent = Intent(Intent.ACTION_MAIN).apply {
                setClassName("com.example.exercicephone", "com.example.exercicephone.MainActivity")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("BREATHING_EXERCISE", exerciseName)
                putExtra("START_SCREEN", "breathing")
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern for the routine screen, passing the id as ROUTINE_ID.
     */
    internal fun launchQinosWithRoutine(routineId: String) {
        try {
            val intent = Intent(Intent.ACTION_MAIN).apply {
                setClassName("com.example.exercicephone", "com.example.exercicephone.MainActivity")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("ROUTINE_ID", routineId)
                putExtra("START_SCREEN", "routine")
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Back is ignored: the launcher stays on screen
    override fun onBackPressed() {}

    /**
     * Only SETTINGS_MENU, GESTURE_SETTINGS and PAGES_SETTINGS have a branch in onCreate.
     */
    enum class Screen {
        HOME, APPLICATIONS, SETTINGS_MENU, GESTURE_SETTINGS, PAGES_SETTINGS,
        QUICK_DASHBOARD, QUICK_FOCUS, QUICK_JOURNAL, QUICK_TIMER, QUICK_NOTE, QUICK_SEARCH,
        QUICK_BREATHING, QUICK_ROUTINE
    }
}
