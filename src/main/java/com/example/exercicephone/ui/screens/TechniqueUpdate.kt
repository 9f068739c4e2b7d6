/*
 * Writes each received text straight into a string state as a one-argument callback, with no
 * filtering.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

// Técnica: atualização do estado textual.
private class TechniqueUpdate(
    private val techniqueDelegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        techniqueDelegate.value = it
    }
}
