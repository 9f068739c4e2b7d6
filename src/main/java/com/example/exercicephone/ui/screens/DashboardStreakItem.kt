/*
 * Builds the momentum zone for a lazy-list item from the view model's global streak and the level
 * the view model derives from it. It also passes the next milestone, picked from a fixed ladder of
 * thresholds.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.exercicephone.ui.components.MomentumZone
import com.example.exercicephone.viewmodel.HealthViewModel

internal class DashboardStreakItem(
    private val viewModel: HealthViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val globalStreak = viewModel.getGlobalStreak()
        val streakLevel = viewModel.getStreakLevel(globalStreak)
        // Next streak milestone above the current streak
        val nextMilestone = when {
            // The comparisons are strict, so a streak at a milestone moves on to the next one: 0
            // gives 3, 7 gives 14 and 364 gives 365. Any streak of 365 or more gets 1000.
            globalStreak < 3 -> 3
            globalStreak < 7 -> 7
            globalStreak < 14 -> 14
            globalStreak < 21 -> 21
            globalStreak < 30 -> 30
            globalStreak < 50 -> 50
            globalStreak < 100 -> 100
            globalStreak < 365 -> 365
            else -> 1000
        }
        MomentumZone(
            globalStreak = globalStreak,
            level = streakLevel,
            nextMilestone = nextMilestone,
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp)
        )
    }
}
