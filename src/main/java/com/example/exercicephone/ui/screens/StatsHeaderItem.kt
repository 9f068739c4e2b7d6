/*
 * Composable list item that fills the stats header card with the routine total, today's progress,
 * the streak and a link to the history screen.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.models.TodayRoutine

/**
 * Only routines is a state, read at composition time, so the total count follows changes to that
 * list; the other values stay fixed once the item is built.
 */
class StatsHeaderItem(
    private val completedToday: Int,
    private val todayRoutines: List<TodayRoutine>,
    private val globalStreak: Int,
    private val routines: MutableState<List<Routine>>,
    private val navController: NavController
) {


    @Composable
    operator fun invoke(scope: LazyItemScope) {
        StatsHeaderCard(
            totalRoutines = this.routines.value.size,
            completedToday = this.completedToday,
            totalToday = this.todayRoutines.size,
            streakDays = this.globalStreak,
            onHistoryClick = OpenHistoryClick(this.navController)
        )
    }

}
