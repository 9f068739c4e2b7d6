/*
 * Toggles one muscle in a state-held set of target muscles, storing a new set on each call.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

// Alvo principal: alterna o músculo no conjunto selecionado.
internal class SelectedMusclesTargetToggle(
    private val selectedMusclesTargetDelegate: MutableState<Set<String>>
) : Function1<String, Unit> {
    override fun invoke(muscle: String) {
        // Calling twice with the same name restores the original set.
        selectedMusclesTargetDelegate.value = if (selectedMusclesTargetDelegate.value.contains(muscle)) {
            selectedMusclesTargetDelegate.value - muscle
        } else {
            selectedMusclesTargetDelegate.value + muscle
        }
    }
}
