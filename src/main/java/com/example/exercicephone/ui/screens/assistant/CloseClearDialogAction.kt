/*
 * Dismisses the clear-history dialog by lowering the shared flag, leaving messages untouched.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.runtime.MutableState

class CloseClearDialogAction(
    private val showClearDialog: MutableState<Boolean>
) : () -> Unit {

    override operator fun invoke() {
        showClearDialog.value = false
    }
}
