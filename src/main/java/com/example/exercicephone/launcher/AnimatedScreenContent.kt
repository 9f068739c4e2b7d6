/*
 * Shows the settings screen named by the current Screen value, and nothing when it is null or any
 * other value. Moving between screens only writes the shared showSettings state: the menu opens
 * the two sub-screens, their back actions return to SETTINGS_MENU, and the menu's back action sets
 * null, which closes settings.
 */
package com.example.exercicephone.launcher

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.exercicephone.launcher.ui.GestureSettingsScreen
import com.example.exercicephone.launcher.ui.LauncherSettingsMenu
import com.example.exercicephone.launcher.ui.PagesSettingsScreen

/**
 * Contenu du lambda AnimatedContent { screen -> ... } : affiche l'écran de réglages courant,
 * rien lorsque aucun écran n'est ouvert.
 */
internal class AnimatedScreenContent(
    private val activity: QinOSLauncherActivity,
    private val showSettings: MutableState<QinOSLauncherActivity.Screen?>
) {
    /**
     * This is an extension on AnimatedContentScope, so it can be invoked inside an AnimatedContent
     * content lambda.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(screen: QinOSLauncherActivity.Screen?) {
        when (screen) {
            QinOSLauncherActivity.Screen.SETTINGS_MENU -> LauncherSettingsMenu(
                onBack = { showSettings.value = null },
                onOpenPagesSettings = { showSettings.value = QinOSLauncherActivity.Screen.PAGES_SETTINGS },
                onOpenGestureSettings = { showSettings.value = QinOSLauncherActivity.Screen.GESTURE_SETTINGS }
            )
            // This screen reads and edits the activity's gesture preferences object directly.
            QinOSLauncherActivity.Screen.GESTURE_SETTINGS -> GestureSettingsScreen(
                gesturePreferences = activity.gesturePreferences,
                onBack = { showSettings.value = QinOSLauncherActivity.Screen.SETTINGS_MENU }
            )
            QinOSLauncherActivity.Screen.PAGES_SETTINGS -> PagesSettingsScreen(
                pagesPreferences = activity.pagesPreferences,
                onBack = { showSettings.value = QinOSLauncherActivity.Screen.SETTINGS_MENU }
            )
            else -> {}
        }
    }
}
