/*
 * Builds a no-argument callback that launches a coroutine in the given scope on each call, asking
 * the preferences to move one page up.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.runtime.State
import com.example.exercicephone.launcher.QinOSLauncherActivity.Screen
import com.example.exercicephone.launcher.data.LauncherPagesPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun movePageUpAction(
    scope: CoroutineScope,
    preferences: LauncherPagesPreferences,
    screen: Screen,
    pagesOrder: State<List<Screen>>
): () -> Unit {
    return {
        scope.launch {
            // The order is read inside the coroutine, so each call uses the value the State holds
            // when that coroutine runs, not the value held when the callback was built.
            val currentOrder = pagesOrder.value
            preferences.movePageUp(screen, currentOrder)
        }
    }
}
