/*
 * Clears the injury date by passing null to the date callback.
 */
package com.example.exercicephone.ui.screens

import java.util.Date

internal class InjuryHistoryClearDateAction(
    private val onDateChange: (Date?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onDateChange(null)
    }
}
