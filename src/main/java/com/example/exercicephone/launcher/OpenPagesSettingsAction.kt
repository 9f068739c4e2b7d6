/*
 * Switches the shared screen state to pages settings, which the activity then animates into view.
 */
package com.example.exercicephone.launcher

import androidx.compose.runtime.MutableState

internal class OpenPagesSettingsAction(
    private val showSettings: MutableState<QinOSLauncherActivity.Screen?>
) : () -> Unit {
    override fun invoke() {
        showSettings.value = QinOSLauncherActivity.Screen.PAGES_SETTINGS
    }
}
