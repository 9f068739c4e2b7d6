/*
 * Sets a dialog flag to true just as OpenScheduleDialogAction does; the two behave identically.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenScheduleDialogFromMenuAction(
    private val showScheduleDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showScheduleDialog.value = true
    }
}
