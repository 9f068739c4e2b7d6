/*
 * Dismiss handler for the delete dialog: it only clears the shared visibility flag, so nothing is
 * deleted.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

private class DeleteButtonDismissAction(
    private val showConfirmDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showConfirmDialogDelegate.value = false
    }
}
