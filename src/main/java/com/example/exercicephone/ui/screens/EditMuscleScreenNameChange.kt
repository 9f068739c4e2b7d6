/*
 * Stores each new name in the shared state; the save action uses it only when creating a muscle.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class EditMuscleScreenNameChange(
    private val nameDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        nameDelegate.value = value
    }
}
