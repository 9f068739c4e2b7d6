/*
 * Click action for a card: sets the selection first, then raises the dialog flag, so the dialog
 * opens with this exercise already chosen.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.runtime.MutableState

internal class SelectExerciseAction(
    private val exercise: BreathingExercise,
    private val selectedExercise: MutableState<BreathingExercise?>,
    private val showDurationDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedExercise.value = exercise
        showDurationDialog.value = true
    }
}
