/*
 * Wraps a LauncherViewModel as a zero-argument callback that calls toggleFocusMode on each
 * invocation.
 */
package com.example.exercicephone.launcher.ui

import com.example.exercicephone.launcher.LauncherViewModel

private class QinosWidgetToggleFocusAction(
    private val launcherViewModel: LauncherViewModel,
) : () -> Unit {
    override fun invoke() {
        launcherViewModel.toggleFocusMode()
    }
}
