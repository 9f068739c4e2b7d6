/*
 * Writes each new weekly goal hours value into form state as it is, with no range check.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.runtime.MutableState

internal class OnWeeklyGoalHoursChangedAction(private val weeklyGoalHoursState: MutableState<Int>) : Function1<Int, Unit> {
	override operator fun invoke(it: Int) {
		weeklyGoalHoursState.value = it
	}
}
