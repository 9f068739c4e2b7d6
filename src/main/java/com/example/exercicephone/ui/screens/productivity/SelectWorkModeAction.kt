/*
 * Callable that stores the mode it receives into the MutableState given at construction.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class SelectWorkModeAction(
    private val selectedMode: MutableState<WorkMode>
) : (WorkMode) -> Unit {
    override fun invoke(mode: WorkMode) { selectedMode.value = mode }
}
