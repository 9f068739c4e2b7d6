/*
 * Callback for name edits: it stores the new text, then clears the name error for any input.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

class RoutineNameChangeAction(
    private val routineNameState: MutableState<String>,
    private val nameErrorState: MutableState<Boolean>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        routineNameState.value = it
        nameErrorState.value = false
    }
}
