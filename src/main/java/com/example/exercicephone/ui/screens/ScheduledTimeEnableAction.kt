/*
 * Turns the scheduled time on by passing true to the toggle callback.
 */
package com.example.exercicephone.ui.screens

/**
 * Active l'heure programmée.
 */
class ScheduledTimeEnableAction(
    private val onToggleScheduledTime: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() = onToggleScheduledTime(true)
}
