/*
 * Hides the domain picker by setting the shared MutableState flag, owned by the caller, to false.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Fermer le sélecteur de domaine.
 */
class DomainPickerCloseAction(
    private val showDomainPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDomainPicker.value = false
    }
}
