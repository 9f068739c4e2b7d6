/*
 * Callback that stores whatever rest duration it receives into the shared state as is.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

class RestDurationChangeAction(
    private val restDurationState: MutableState<Int>
) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        restDurationState.value = it
    }
}
