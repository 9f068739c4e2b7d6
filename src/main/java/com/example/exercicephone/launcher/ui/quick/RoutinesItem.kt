/*
 * Wraps RoutinesTile for a lazy list with today's routines, completion counts and a
 * routine-opening callback.
 */
package com.example.exercicephone.launcher.ui.quick

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.exercicephone.data.models.TodayRoutine

/**
 * Card de rotinas de hoje.
 */
internal class RoutinesItem(
    private val completedRoutines: Int,
    private val totalRoutines: Int,
    private val todayRoutines: State<List<TodayRoutine>>,
    private val context: Context,
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        RoutinesTile(
            routines = todayRoutines.value,
            completedCount = completedRoutines,
            totalCount = totalRoutines,
            onOpenRoutine = OpenRoutineAction(context),
        )
    }
}
