/*
 * Switches the scheduled time off and then clears its value through the two callbacks, in that
 * order.
 */
package com.example.exercicephone.ui.screens

/**
 * Désactive l'heure programmée et l'efface.
 */
class ScheduledTimeClearAction(
    private val onToggleScheduledTime: (Boolean) -> Unit,
    private val onScheduledTimeChange: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
                    onToggleScheduledTime(false)
                    onScheduledTimeChange("")
    }
}
