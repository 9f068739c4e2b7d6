/*
 * No-argument callback that sets the shared showTTSDialog state to true; repeated calls write the
 * same value.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

/**
 * showTTSDialog
 *
 * Show TTS configuration dialog.
 */
internal class ShowTtsDialogAction(
    private val showTTSDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTTSDialog.value = true
    }
}
