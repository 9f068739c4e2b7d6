/*
 * Callback that raises the time-picker flag; resetting it to false is left to other code.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenTimePickerAction(
    private val showTimePicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTimePicker.value = true
    }
}
