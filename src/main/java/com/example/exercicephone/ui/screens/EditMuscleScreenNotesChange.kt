/*
 * Stores each new notes text in the shared state, which the save action copies onto the muscle
 * unchanged.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class EditMuscleScreenNotesChange(
    private val notesDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        notesDelegate.value = value
    }
}
