/*
 * Opens the launcher settings menu by writing to shared state.
 */
package com.example.exercicephone.launcher

import androidx.compose.runtime.MutableState

/**
 * Equivalent JVM du lambda { showSettings = SETTINGS_MENU }.
 */
internal class ShowSettingsMenuAction(
    private val showSettings: MutableState<QinOSLauncherActivity.Screen?>
) : () -> Unit {
    /**
     * Any composable that reads this state recomposes after the write.
     */
    override fun invoke() { showSettings.value = QinOSLauncherActivity.Screen.SETTINGS_MENU }
}
