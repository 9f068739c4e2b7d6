/*
 * Builds a callback that launches a coroutine in the given scope on each call, flipping one page's
 * enabled state in the preferences.
 */
package com.example.exercicephone.launcher.ui

import com.example.exercicephone.launcher.QinOSLauncherActivity.Screen
import com.example.exercicephone.launcher.data.LauncherPagesPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun togglePageAction(
    scope: CoroutineScope,
    preferences: LauncherPagesPreferences,
    screen: Screen
): () -> Unit {
    return {
        // Launching here keeps the returned callback non-suspending, so a plain click handler can
        // call it.
        scope.launch {
            preferences.togglePageEnabled(screen)
        }
    }
}
