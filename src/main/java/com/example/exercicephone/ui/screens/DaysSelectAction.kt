/*
 * Callback that stores each chosen list of days in the shared state, replacing the previous list
 * whole.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class DaysSelectAction(
    private val selectedDays: MutableState<List<Int>>
) : (List<Int>) -> Unit {
    override fun invoke(it: List<Int>) {
        selectedDays.value = it
    }
}
