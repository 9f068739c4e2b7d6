/*
 * Dismisses the routine delete dialog by clearing its shared flag, leaving the routine untouched.
 */
package com.example.exercicephone.ui.screens

internal class DismissRoutineDeleteDialogAction(
    private val showDeleteDialog: androidx.compose.runtime.MutableState<Boolean>
) : Function0<kotlin.Unit> {
    override fun invoke() {
        showDeleteDialog.value = false
    }
}
