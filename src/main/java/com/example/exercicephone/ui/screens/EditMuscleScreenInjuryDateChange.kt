/*
 * Stores each injury date as given, including null, which leaves the muscle with no injury date.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

import java.util.Date

internal class EditMuscleScreenInjuryDateChange(
    private val lastInjuryDateDelegate: MutableState<Date?>
) : (Date?) -> Unit {
    override fun invoke(value: Date?) {
        lastInjuryDateDelegate.value = value
    }
}
