/*
 * A callback that opens the configuration dialog by setting the shared Compose flag to true.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowConfigDialogAction(
    private val showConfigDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showConfigDialog.value = true
    }
}
