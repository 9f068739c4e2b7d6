/*
 * Switches the shared screen state to gesture settings, which the activity then animates into
 * view.
 */
package com.example.exercicephone.launcher

import androidx.compose.runtime.MutableState

internal class OpenGestureSettingsAction(
    private val showSettings: MutableState<QinOSLauncherActivity.Screen?>
) : () -> Unit {
    override fun invoke() {
        showSettings.value = QinOSLauncherActivity.Screen.GESTURE_SETTINGS
    }
}
