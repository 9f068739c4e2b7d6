/*
 * Click handler object that sets the shared show-controls state to true when invoked.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class ShowControlsOnClick(private val showControls: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showControls.value = true
    }
}
