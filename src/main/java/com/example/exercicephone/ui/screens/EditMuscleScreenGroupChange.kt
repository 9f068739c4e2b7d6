/*
 * Stores each new group text in the shared state; the save action uses it only when creating a
 * muscle.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class EditMuscleScreenGroupChange(
    private val groupDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        groupDelegate.value = value
    }
}
