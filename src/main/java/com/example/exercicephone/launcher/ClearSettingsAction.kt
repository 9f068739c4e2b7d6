/*
 * Clears the shared screen state so the activity shows the launcher home again.
 */
package com.example.exercicephone.launcher

import androidx.compose.runtime.MutableState

internal class ClearSettingsAction(
    private val showSettings: MutableState<QinOSLauncherActivity.Screen?>
) : () -> Unit {
    override fun invoke() {
        showSettings.value = null
    }
}
