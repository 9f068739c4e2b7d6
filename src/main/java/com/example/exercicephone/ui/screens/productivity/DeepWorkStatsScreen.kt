/*
 * Shows deep work statistics in a scrolling column: today's figures, a weekly summary, a weekly
 * bar chart and each project's weekly time. Only projectStats is collected as state. The other
 * figures come from direct view model calls made during composition, so they refresh only when
 * some other change triggers a recomposition.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.screens.projects.formatTime
import com.example.exercicephone.ui.theme.Secondary
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Statistiques de deep work: aujourd'hui, la semaine, et le temps de la semaine par projet.
 */
@Composable
fun DeepWorkStatsScreen(navController: NavController, viewModel: HealthViewModel) {
    // Collected from the flow, so the project card updates whenever the stats emit.
    val projectStats by viewModel.projectStats.collectAsState()
    // A plain call, not remembered, so it runs again on every recomposition of this screen; the
    // weekly calls below behave the same way.
    val today = viewModel.getTodayProductivityStats()
    Column(modifier = Modifier.fillMaxSize()) {
        KinosDetailHeader(title = "Statistiques", onBackClick = { navController.popBackStack() }, actionIcon = null)
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            KinosGlassCard {
                // Section labels use the Secondary colour at 70% alpha.
                Text("AUJOURD'HUI", style = MaterialTheme.typography.labelSmall, color = Secondary.copy(0.7f))
                // Total and average are minute counts passed through formatTime, while the session
                // count and mostProductiveHour are shown as given.
                StatRow(label = "Total", value = formatTime(today.totalMinutes))
                StatRow(label = "Sessions", value = "${today.sessionsCount}")
                StatRow(label = "Durée moyenne", value = formatTime(today.averageSessionLength))
                StatRow(label = "Heure la plus productive", value = today.mostProductiveHour)
            }
            KinosGlassCard(contentPadding = 0.dp) {
                StatsDialogColumnContent(viewModel.getWeeklyProductivityStats())
            }
            // The tap handler passes day, minutes and context on to WeeklyFocusToast in a
            // different order: minutes, context, day.
            WeeklyBars("Deep Work hebdomadaire", viewModel.getWeeklyFocusData()) { day, minutes, context -> WeeklyFocusToast(minutes, context, day) }
            // With no project stats, the whole card is left out rather than shown empty.
            if (projectStats.isNotEmpty()) {
                KinosGlassCard {
                    Text("PROJETS", style = MaterialTheme.typography.labelSmall, color = Secondary.copy(0.7f))
                    projectStats.forEach { stats ->
                        StatRow(label = "${stats.project.emoji} ${stats.project.name}", value = formatTime(stats.weekMinutes))
                    }
                }
            }
        }
    }
}
