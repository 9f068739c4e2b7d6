/*
 * No-argument callback that sets the shared showSoundTypeDialog state to true; it only ever writes
 * true, never false.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

/**
 * showSoundTypeDialog
 *
 * Update dialog visibility.
 */
internal class ShowSoundTypeDialogAction(
    private val showSoundTypeDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSoundTypeDialog.value = true
    }
}
