/*
 * Callback that writes the chosen category string into the shared category state, unchanged.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

class RoutineCategoryChangeAction(
    private val routineCategoryState: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        routineCategoryState.value = it
    }
}
