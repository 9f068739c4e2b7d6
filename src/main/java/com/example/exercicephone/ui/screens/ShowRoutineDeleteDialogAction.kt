/*
 * Moves from the options menu to the routine delete dialog by clearing the menu flag and then
 * setting the dialog flag.
 */
package com.example.exercicephone.ui.screens

internal class ShowRoutineDeleteDialogAction(
    private val showOptionsMenu: androidx.compose.runtime.MutableState<Boolean>,
    private val showDeleteDialog: androidx.compose.runtime.MutableState<Boolean>
) : Function0<kotlin.Unit> {
    override fun invoke() {
        showOptionsMenu.value = false
        showDeleteDialog.value = true
    }
}
