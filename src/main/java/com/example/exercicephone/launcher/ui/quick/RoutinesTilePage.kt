/*
 * Composes one routines pager page from constructor state: page 0 shows completed and total
 * counts, later pages show one routine, and every page launches a haptic effect keyed on the
 * current page.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.example.exercicephone.data.models.TodayRoutine

internal class RoutinesTilePage(
    private val pagerState: PagerState,
    private val completedRoutines: Int,
    private val totalRoutines: Int,
    private val todayRoutines: List<TodayRoutine>,
    private val haptics: HapticFeedback,
) {
    @Composable
    operator fun PagerScope.invoke(page: Int) {
        // Re-run whenever the pager settles on another page
        LaunchedEffect(pagerState.currentPage) {
            // Passes the effect this page's index and the effect's coroutine scope; the coroutine
            // is cancelled and restarted when currentPage changes.
            RoutinesPageHapticEffect(pagerState, page, haptics)(this)
        }

        // Page 0 is the overview; each later page shows one of today's routines
        when {
            page == 0 -> RoutinesOverviewPage(completedRoutines, totalRoutines)
            else -> todayRoutines.getOrNull(page - 1)?.let { RoutineDetailPage(it) }
        }
    }
}
