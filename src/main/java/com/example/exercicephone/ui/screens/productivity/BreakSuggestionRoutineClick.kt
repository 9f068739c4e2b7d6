/*
 * Function object that, when invoked, passes the given routine's id to the supplied click
 * callback.
 */
package com.example.exercicephone.ui.screens.productivity

import com.example.exercicephone.data.models.TodayRoutine

internal class BreakSuggestionRoutineClick(
    private val onRoutineClick: (String) -> Unit,
    private val routine: TodayRoutine
) : () -> Unit {
    override fun invoke() = onRoutineClick(routine.id)
}
