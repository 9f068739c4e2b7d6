/*
 * Closes the duration picker without copying the temporary hours or minutes into the selected
 * ones.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class DurationDismissAction(private val showDurationPicker: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showDurationPicker.value = false
    }
}
