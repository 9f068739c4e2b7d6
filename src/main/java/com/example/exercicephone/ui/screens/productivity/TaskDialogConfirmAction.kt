/*
 * Builds a confirm handler that passes the current task text to onTaskChange, then calls
 * onDismiss.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

private fun TaskDialogConfirmAction(
    taskText: MutableState<String>,
    onTaskChange: (String) -> Unit,
    onDismiss: () -> Unit
) = {
    onTaskChange(taskText.value)
    onDismiss()
}
