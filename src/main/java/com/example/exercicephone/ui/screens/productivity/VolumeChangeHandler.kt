/*
 * Writes each reported volume straight into the shared state, with no clamping or rounding.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

private class VolumeChangeHandler(
    private val volume: MutableState<Float>,
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        volume.value = it
    }
}
