/*
 * Raises the temporary hour count by one, capped at 23; at 23 nothing changes.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class IncrementTempHoursAction(private val tempHours: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        if (tempHours.value < 23) tempHours.value = tempHours.value + 1
    }
}
