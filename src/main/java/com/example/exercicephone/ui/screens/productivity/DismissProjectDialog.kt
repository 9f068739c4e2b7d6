/*
 * Click handler that hides the project dialog by setting its shared flag to false.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class DismissProjectDialog(
    private val showProjectDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showProjectDialog.value = false
    }
}
