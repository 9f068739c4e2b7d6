/*
 * Callback that closes the exit dialog by setting showExitDialog to false, leaving the timer
 * untouched.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

private class FocusTimerDismissAction(private val showExitDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
                            showExitDialog.value = false
    }
}
