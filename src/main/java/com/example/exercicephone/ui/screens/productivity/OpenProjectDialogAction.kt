package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

/**
 * Action pour ouvrir le dialog de sélection de projet.
 */
internal class OpenProjectDialogAction(
    private val showProjectDialog: MutableState<Boolean>
) : () -> Unit {
    /**
     * Only ever sets the flag to true; nothing here resets it.
     */
    override fun invoke() { showProjectDialog.value = true }
}
