/*
 * Checks the launcher's data classes against the Robolectric application context. Gesture
 * preferences start from defaults and keep a changed action across instances, and app categories
 * are stored in the same way. The app manager lists an activity registered in the shadow package
 * manager and filters it by a query. Most checks build a second instance over the same context, so
 * what that instance reads shows what the first one stored.
 */
package com.example.exercicephone.launcher.data

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherDataTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun gesturesStartFromDefaultsAndKeepTheUsersChoice() {
        val prefs = LauncherGesturePreferences(app)
        assertEquals(GestureAction.OPEN_APPLICATIONS, prefs.gestureConfigs.value[GestureType.SWIPE_UP])
        // DOUBLE_TAP has no action by default, so the change to OPEN_NOTE below can be seen.
        assertEquals(GestureAction.NONE, prefs.getGestureAction(GestureType.DOUBLE_TAP))

        prefs.setGestureAction(GestureType.DOUBLE_TAP, GestureAction.OPEN_NOTE)
        // A new instance (e.g. after a restart) reads the stored choice, not the defaults again.
        assertEquals(GestureAction.OPEN_NOTE, LauncherGesturePreferences(app).getGestureAction(GestureType.DOUBLE_TAP))
        // One changed gesture is enough for the preferences to stop reporting that they use the
        // defaults.
        assertFalse(prefs.isUsingDefaults())

        // An unknown action name is stored as NONE.
        prefs.importConfig(mapOf("SWIPE_DOWN" to "NO_SUCH_ACTION"))
        assertEquals(GestureAction.NONE, prefs.getGestureAction(GestureType.SWIPE_DOWN))
    }

    @Test
    fun categoriesAreStoredAndReadBack() {
        LauncherPreferences(app).setAppCategory("com.a", AppCategory.DISTRACTING)
        // A new instance shows that the category was stored and was not only held in the first
        // object.
        val reloaded = LauncherPreferences(app)
        assertEquals(AppCategory.DISTRACTING, reloaded.getAppCategory("com.a"))
        // A package that was never given a category reads as UNCATEGORIZED.
        assertEquals(AppCategory.UNCATEGORIZED, reloaded.getAppCategory("com.b"))
    }

    @Test
    fun installedLauncherAppsAreListedAndFiltered() {
        val component = ComponentName("com.example.reader", "com.example.reader.Main")
        val shadowPm = shadowOf(app.packageManager)
        shadowPm.addActivityIfNotPresent(component)
        // The MAIN action with the LAUNCHER category makes the activity resolve as a launchable
        // entry.
        shadowPm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        val manager = AppManager(app)
        val apps = manager.getInstalledApps(includeSystemApps = false)
        assertTrue(apps.any { it.packageName == "com.example.reader" })
        // The upper-case query "READER" still finds the reader app, so the filter ignores case,
        // and that app is the only result.
        assertEquals(listOf("com.example.reader"), manager.filterApps(apps, "READER").map { it.packageName })
    }
}
