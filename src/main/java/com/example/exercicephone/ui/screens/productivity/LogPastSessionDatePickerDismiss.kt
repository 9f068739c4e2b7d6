/*
 * Closes the date picker by clearing its shared show flag, leaving any chosen date unchanged.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class LogPastSessionDatePickerDismiss(
    private val showDatePickerState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showDatePickerState.value = false
    }
}
