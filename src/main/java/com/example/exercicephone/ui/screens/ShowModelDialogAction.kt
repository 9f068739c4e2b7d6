/*
 * No-argument callback that sets the shared showModelDialog state to true; repeated calls write
 * the same value.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

/**
 * showModelDialog
 *
 * Show the model selection dialog.
 */
internal class ShowModelDialogAction(
    private val showModelDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showModelDialog.value = true
    }
}
