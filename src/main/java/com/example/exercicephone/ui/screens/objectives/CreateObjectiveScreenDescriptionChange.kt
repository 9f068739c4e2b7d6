/*
 * Function object that puts each edited description string into the held state, replacing the old
 * value.
 */
package com.example.exercicephone.ui.screens.objectives

import androidx.compose.runtime.MutableState

internal class CreateObjectiveScreenDescriptionChange(
    private val descriptionState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        descriptionState.value = value
    }
}
