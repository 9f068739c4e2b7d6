/*
 * Suspends while the preferences move one page down, using the page order held in the given State.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.runtime.State
import com.example.exercicephone.launcher.QinOSLauncherActivity.Screen
import com.example.exercicephone.launcher.data.LauncherPagesPreferences

suspend fun movePageDown(
    preferences: LauncherPagesPreferences,
    screen: Screen,
    pagesOrder: State<List<Screen>>
) {
    // Reads the State once, so the move works on one snapshot of the order.
    val currentOrder = pagesOrder.value
    preferences.movePageDown(screen, currentOrder)
}
