/*
 * Binds a WorkMode into a no-argument handler that reports that mode to onModeChange.
 */
package com.example.exercicephone.ui.screens.productivity

private fun WorkModeSelectAction(onModeChange: (WorkMode) -> Unit, mode: WorkMode) : () -> Unit {
    return { onModeChange(mode) }
}
