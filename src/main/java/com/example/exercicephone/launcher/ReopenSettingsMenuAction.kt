package com.example.exercicephone.launcher

import androidx.compose.runtime.MutableState

/**
 * Same effect as OpenSettingsMenuAction; used as the back action for pages settings.
 */
internal class ReopenSettingsMenuAction(
    private val showSettings: MutableState<QinOSLauncherActivity.Screen?>
) : () -> Unit {
    override fun invoke() {
        showSettings.value = QinOSLauncherActivity.Screen.SETTINGS_MENU
    }
}
