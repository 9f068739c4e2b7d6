/*
 * Sets the injury date to the current moment through the date callback.
 */
package com.example.exercicephone.ui.screens

import java.util.Date

internal class InjuryHistoryTodayAction(
    private val onDateChange: (Date?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onDateChange(Date())
    }
}
