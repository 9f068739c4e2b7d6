/*
 * No-argument callback that sets the shared showVoiceDialog state to true; repeated calls write
 * the same value.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

/**
 * showVoiceDialog
 *
 * Show voice selection dialog.
 */
internal class ShowVoiceDialogAction(
    private val showVoiceDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showVoiceDialog.value = true
    }
}
