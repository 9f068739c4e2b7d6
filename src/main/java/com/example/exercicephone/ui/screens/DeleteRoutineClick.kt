/*
 * Click handler that asks the view model to delete one routine, identified by the id read from
 * that routine.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.Routine
import com.example.exercicephone.viewmodel.HealthViewModel

class DeleteRoutineClick(private val viewModel: HealthViewModel, private val routine: Routine) : Function0<Unit> {
    override operator fun invoke(): Unit {
        val id = routine.id
        this.viewModel.deleteRoutine(id)
    }
}
