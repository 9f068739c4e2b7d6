package com.example.exercicephone.ui.screens.breathing

import androidx.compose.runtime.MutableState

/**
 * ConfirmDurationAction — action handler for the duration confirmation.
 *
 * Captures the selected duration and passes it to the onConfirm
 * callback.
 *
 * @param onConfirm Callback with the confirmed duration in minutes.
 * @param selectedDuration Mutable state holding the current duration.
 */
class ConfirmDurationAction(
    private val onConfirm: (Int) -> Unit,
    private val selectedDuration: MutableState<Int>
) : () -> Unit {
    /**
     * Confirms the selected duration.
     *
     * Invokes onConfirm with the current duration value.
     */
    override fun invoke() {
        // The value is read when the action is invoked, not when it is built, so the latest
        // selection is confirmed.
        onConfirm(selectedDuration.value)
    }
}
