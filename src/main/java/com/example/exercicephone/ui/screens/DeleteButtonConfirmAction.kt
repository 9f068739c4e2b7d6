/*
 * Confirm handler for a delete dialog: it runs the delete callback first, then sets the shared
 * flag false to close the dialog.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

private class DeleteButtonConfirmAction(
    private val onDelete: () -> Unit,
    private val showConfirmDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onDelete()
        showConfirmDialogDelegate.value = false
    }
}
