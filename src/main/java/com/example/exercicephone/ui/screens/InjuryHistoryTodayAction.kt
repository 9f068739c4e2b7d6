package com.example.exercicephone.ui.screens

import java.util.Date

private class InjuryHistoryTodayAction(
    private val onDateChange: (Date?) -> Unit
) : () -> Unit {
    /**
     * Takes the moment of the tap, time of day included.
     */
    override fun invoke() {
        onDateChange(Date())
    }
}
