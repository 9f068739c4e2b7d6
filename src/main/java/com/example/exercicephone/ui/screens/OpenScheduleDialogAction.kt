/*
 * Callback that sets the shared dialog flag to true; it never sets the flag back to false.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenScheduleDialogAction(
    private val showScheduleDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showScheduleDialog.value = true
    }
}
