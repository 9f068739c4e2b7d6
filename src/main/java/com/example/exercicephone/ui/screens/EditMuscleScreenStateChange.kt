/*
 * Stores the selected muscle state in the shared state; on save, OK also sets lastWorked to the
 * current time.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

import com.example.exercicephone.data.models.MuscleState

internal class EditMuscleScreenStateChange(
    private val stateDelegate: MutableState<MuscleState>
) : (MuscleState) -> Unit {
    override fun invoke(value: MuscleState) {
        stateDelegate.value = value
    }
}
