/*
 * Click handler object that raises the shared exit-dialog flag; it only ever sets true.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class ShowExitDialogOnClick(private val showExitDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showExitDialog.value = true
    }
}
