/*
 * Closes the delete dialog by setting its shared flag to false, without deleting anything.
 */
package com.example.exercicephone.ui.screens

private class DismissDeleteDialogAction(
    private val showDeleteDialog: androidx.compose.runtime.MutableState<Boolean>
) : Function0<kotlin.Unit> {
    override fun invoke() {
        showDeleteDialog.value = false
    }
}
