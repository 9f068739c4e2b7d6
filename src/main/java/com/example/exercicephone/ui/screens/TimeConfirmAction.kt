/*
 * Confirm callback that hands the hour and minute state values, read at click time and in that
 * order, to onTimeSelected.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class TimeConfirmAction(
    private val onTimeSelected: (Int, Int) -> Unit,
    private val hour: MutableState<Int>,
    private val minute: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        onTimeSelected(hour.value, minute.value)
    }
}
