/*
 * Function object that writes each entered name string into the held state, replacing the old
 * value.
 */
package com.example.exercicephone.ui.screens.objectives

import androidx.compose.runtime.MutableState

internal class CreateObjectiveScreenNameChange(
    private val nameState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        nameState.value = value
    }
}
