/*
 * Renders the lazy-list row at an index as a RoutineCard. It casts that item to Routine and looks
 * up completion in today's routines, where a missing entry counts as not completed. Starting the
 * routine goes through QuickRoutineStartAction, which hands the routine's id to onStartRoutine.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.models.TodayRoutine

internal class QuickRoutineItemContent(
    private val items: List<Any>,
    private val todayRoutinesDelegate: State<List<TodayRoutine>>,
    private val onStartRoutine: (String) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Every item must be a Routine; any other type throws ClassCastException.
        val routine = items[index] as Routine
        // Only the first today-entry with a matching id decides completion
        val isCompleted = todayRoutinesDelegate.value.firstOrNull {
            it.id == routine.id
        }?.isCompleted == true
        RoutineCard(
            routineName = routine.name,
            exerciseCount = routine.exercises.size,
            totalDuration = routine.exercises.sumOf { it.duration },
            isCompleted = isCompleted,
            onStart = QuickRoutineStartAction(onStartRoutine = onStartRoutine, routine = routine),
        )
    }
}
