/*
 * Replaces the options menu with the delete dialog by clearing the menu flag and setting the
 * dialog flag to true.
 */
package com.example.exercicephone.ui.screens

private class ShowDeleteDialogAction(
    private val showOptionsMenu: androidx.compose.runtime.MutableState<Boolean>,
    private val showDeleteDialog: androidx.compose.runtime.MutableState<Boolean>
) : Function0<kotlin.Unit> {
    override fun invoke() {
        showOptionsMenu.value = false
        showDeleteDialog.value = true
    }
}
