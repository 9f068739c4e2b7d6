/*
 * Shows the domain picker by setting the shared MutableState flag, owned by the caller, to true.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Ouvrir le sélecteur de domaine.
 */
class DomainPickerOpenAction(
    private val showDomainPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDomainPicker.value = true
    }
}
