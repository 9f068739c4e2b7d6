/*
 * Confirms deletion by asking the view model to delete the captured routine by id, then clears the
 * shared delete dialog flag so the dialog closes.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.models.TodayRoutine
import com.example.exercicephone.viewmodel.HealthViewModel

internal class DeleteRoutineConfirmAction(
    private val viewModel: HealthViewModel,
    private val routine: TodayRoutine,
    private val showDeleteDialog: androidx.compose.runtime.MutableState<Boolean>
) : Function0<kotlin.Unit> {
    override fun invoke() {
        viewModel.deleteRoutine(routine.id)
        showDeleteDialog.value = false
    }
}
