/*
 * Sets the shared screen state to the settings menu; used as the gesture settings screen's back
 * action.
 */
package com.example.exercicephone.launcher

import androidx.compose.runtime.MutableState

internal class OpenSettingsMenuAction(
    private val showSettings: MutableState<QinOSLauncherActivity.Screen?>
) : () -> Unit {
    override fun invoke() {
        showSettings.value = QinOSLauncherActivity.Screen.SETTINGS_MENU
    }
}
