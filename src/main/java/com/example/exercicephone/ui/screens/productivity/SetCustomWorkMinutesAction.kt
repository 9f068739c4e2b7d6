/*
 * Callable that stores each work duration it receives into the given minutes state.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class SetCustomWorkMinutesAction(
    private val customWorkMinutes: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(it: Int) { customWorkMinutes.value = it }
}
