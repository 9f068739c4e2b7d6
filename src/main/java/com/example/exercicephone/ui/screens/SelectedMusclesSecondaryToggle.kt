/*
 * Toggles one muscle in a state-held set of secondary muscles, replacing the set rather than
 * mutating it.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

// Secundários: alterna o músculo no conjunto selecionado.
internal class SelectedMusclesSecondaryToggle(
    private val selectedMusclesSecondaryDelegate: MutableState<Set<String>>
) : Function1<String, Unit> {
    override fun invoke(muscle: String) {
        // E.g. {Chest} with Chest gives {}; with Back gives {Chest, Back}.
        selectedMusclesSecondaryDelegate.value = if (selectedMusclesSecondaryDelegate.value.contains(muscle)) {
            selectedMusclesSecondaryDelegate.value - muscle
        } else {
            selectedMusclesSecondaryDelegate.value + muscle
        }
    }
}
