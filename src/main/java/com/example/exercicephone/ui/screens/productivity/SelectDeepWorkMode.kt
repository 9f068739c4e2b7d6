/*
 * Click handler that always reports WorkMode.DEEP_WORK to the supplied mode-change callback.
 */
package com.example.exercicephone.ui.screens.productivity

internal class SelectDeepWorkMode(
    private val onModeChange: (WorkMode) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onModeChange(WorkMode.DEEP_WORK)
    }
}
