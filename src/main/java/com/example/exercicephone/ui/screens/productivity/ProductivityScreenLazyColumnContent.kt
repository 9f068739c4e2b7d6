/*
 * Fills a lazy list with the productivity screen's sections in a fixed top-to-bottom order: today
 * overview, projects, actions, insights, weekly focus, weekly screen time when present, then
 * footer. The class is itself a function of LazyListScope, so an instance can be passed directly
 * as a lazy column's content lambda. All values are captured at construction, while projects and
 * their stats are handed on as State objects rather than read here.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.data.models.ProjectStats

/**
 * LazyColumn Content
 */
internal class ProductivityScreenLazyColumnContent(
    private val weeklyScreenTimeData: List<Pair<String, Int>>,
    private val todayDeepWork: Int,
    private val todayScreenTime: Int,
    private val navController: NavController,
    private val projects: State<List<Project>>,
    private val projectStats: State<List<ProjectStats>>,
    private val weeklyFocusData: List<Pair<String, Int>>
) : (LazyListScope) -> Unit {
    /**
     * Each item call adds one entry with no key, so entries are identified by position, and the
     * order of these calls is the order on screen.
     */
    override fun invoke(LazyColumn: LazyListScope) {
        // Today Stats
        LazyColumn.item {
            TodayOverviewItem(
                todayDeepWork = todayDeepWork,
                todayScreenTime = todayScreenTime,
                navController = navController
            )
        }

        // Projects Section
        LazyColumn.item {
            ProjectsItem(
                projects = projects,
                projectStats = projectStats,
                navController = navController
            )
        }

        // Actions Section
        LazyColumn.item {
            ProductivityActionsItem(navController = navController)
        }

        // Insights Section
        LazyColumn.item {
            ProductivityInsightsItem(navController = navController)
        }

        // Deep Work Hebdomadaire
        LazyColumn.item {
            WeeklyFocusItem(weeklyFocusData = weeklyFocusData)
        }

        // Weekly Screen Time, shown only when there is data
        if (weeklyScreenTimeData.isNotEmpty()) {
            LazyColumn.item {
                WeeklyScreenTimeItem(weeklyScreenTimeData, navController)
            }
        }

        // Footer
        LazyColumn.item {
            ProductivityFooterItem()
        }
    }
}
