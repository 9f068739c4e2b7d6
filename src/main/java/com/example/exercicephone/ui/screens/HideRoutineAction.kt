/*
 * Closes the options menu first, then asks the view model to hide the captured routine for today
 * only, by its id.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.models.TodayRoutine
import com.example.exercicephone.viewmodel.HealthViewModel

internal class HideRoutineAction(
    private val viewModel: HealthViewModel,
    private val routine: TodayRoutine,
    private val showOptionsMenu: androidx.compose.runtime.MutableState<Boolean>
) : Function0<kotlin.Unit> {
    override fun invoke() {
        showOptionsMenu.value = false
        viewModel.hideRoutineForToday(routine.id)
    }
}
