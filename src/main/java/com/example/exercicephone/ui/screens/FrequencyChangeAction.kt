/*
 * Callback that stores the chosen frequency into the shared state, so readers of that state
 * recompose with it.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.Frequency

class FrequencyChangeAction(private val frequencyState: MutableState<Frequency>) : Function1<Frequency, Unit> {
    override fun invoke(it: Frequency) { frequencyState.value = it }
}
