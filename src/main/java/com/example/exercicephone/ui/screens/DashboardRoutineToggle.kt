/*
 * Function object that asks the view model to flip a routine's completion, passing its id and
 * current completed flag.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.models.TodayRoutine
import com.example.exercicephone.viewmodel.HealthViewModel

internal class DashboardRoutineToggle(
    private val viewModel: HealthViewModel
) : (TodayRoutine) -> Unit {
    override fun invoke(routine: TodayRoutine) {
        viewModel.toggleRoutineCompletion(routine.id, routine.isCompleted)
    }
}
