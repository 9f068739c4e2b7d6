package com.example.exercicephone.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.DayAggregate
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.history.DayDetailCardContent
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.viewmodel.HealthViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Historique : en-tête, filtres, statistiques de la période, calendrier et détail du jour choisi.
 */
@Composable
fun HistoryScreen(navController: NavController, viewModel: HealthViewModel) {
    val historyData = viewModel.historyData.collectAsState()
    val selectedDate = viewModel.selectedDate.collectAsState()
    val selectedFilter = remember { mutableStateOf(FilterType.ALL) }
    val showDatePicker = remember { mutableStateOf(false) }
    val historyPeriod = rememberSaveable { mutableStateOf(60) }
    LaunchedEffect(Unit) { viewModel.loadHistoryData(historyPeriod.value) }

    val dateKey = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(selectedDate.value)
    val selectedDayData = remember(dateKey, historyData.value) {
        viewModel.getDataForDate(dateKey) ?: DayAggregate(selectedDate.value, dateKey)
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(BackgroundDark),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { HistoryHeader(viewModel, showDatePicker).invoke(this) }
        item { HistoryFilterRow(selectedFilter).invoke(this) }
        item { with(HistoryScreenPeriodStatsItem(historyData, selectedFilter)) { invoke() } }
        item { with(HistoryScreenCalendarItem(historyData, selectedFilter, selectedDate, viewModel)) { invoke() } }
        item { with(HistoryScreenDayDetailItem(selectedDayData, selectedFilter, navController, selectedDate)) { invoke() } }
    }

    if (showDatePicker.value) {
        val onPeriodSelected: (Int) -> Unit = { days ->
            historyPeriod.value = days
            viewModel.loadHistoryData(days)
            showDatePicker.value = false
        }
        AlertDialog(
            onDismissRequest = { showDatePicker.value = false },
            title = { Text("Changer la période") },
            text = {
                Column {
                    listOf(7 to "7 jours", 30 to "30 jours", 60 to "60 jours", 90 to "90 jours").forEach { (days, label) ->
                        TextButton(onClick = HistoryScreenPeriodSelectionAction(onPeriodSelected, days)) {
                            with(PeriodButtonLabel(label)) { invoke() }
                        }
                    }
                }
            },
            confirmButton = {},
            containerColor = BackgroundDark
        )
    }
}

/** Un jour a des données pour un filtre quand il contient ce que le filtre montre; ALL, n'importe quelle donnée. */
internal fun hasDataForFilter(day: DayAggregate, filter: FilterType): Boolean = when (filter) {
    FilterType.ALL -> day.totalActivities > 0 || day.hasFocus || day.sleepData != null ||
        day.journalEntry != null || day.completedRoutines.isNotEmpty()
    FilterType.PHYSICAL -> day.hasPhysical
    FilterType.MENTAL -> day.hasMental
    FilterType.FOCUS -> day.hasFocus
    FilterType.SLEEP -> day.sleepData != null
}

internal fun filterHistoryData(historyData: Map<String, DayAggregate>, filter: FilterType): Map<String, DayAggregate> =
    historyData.filterValues { hasDataForFilter(it, filter) }

@Composable
internal fun PeriodStatsBar(historyData: Map<String, DayAggregate>, modifier: Modifier = Modifier) {
    val days = historyData.values
    val stats = listOf(
        "${days.size}" to "JOURS",
        "${days.sumOf { it.totalActivities }}" to "ACTIVITÉS",
        "${days.sumOf { it.totalFocusMinutes } / 60}h" to "FOCUS",
        "${if (days.isEmpty()) 0 else days.sumOf { it.getDayScore() } / days.size}" to "SCORE"
    )
    KinosGlassCard(modifier = modifier) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            stats.forEach { (value, label) ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(value, color = OnBackgroundDark, fontSize = 20.sp, fontWeight = FontWeight.Light)
                    Text(label, color = OnSurfaceVariant, fontSize = 10.sp, letterSpacing = 1.sp)
                }
            }
        }
    }
}

@Composable
internal fun DayDetailContent(dayData: DayAggregate, navController: NavController) {
    val time = SimpleDateFormat("HH:mm", Locale.getDefault())
    KinosGlassCard(modifier = Modifier.fillMaxWidth()) {
        Text(
            SimpleDateFormat("EEEE d MMMM", Locale.FRENCH).format(dayData.date).uppercase(),
            color = OnBackgroundDark, fontWeight = FontWeight.Light, letterSpacing = 1.sp
        )
        Text("${dayData.getActivityIcons().joinToString(" ")}  ${dayData.getDayScore()}/100", color = OnSurfaceVariant)
        Text(dayData.getDaySummary(), color = OnSurfaceVariant, fontSize = 13.sp)
        dayData.activities.forEach { activity ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Canvas(Modifier.size(6.dp), onDraw = DayDetailCircle)
                Text("${time.format(Date(activity.timestamp))}  ${activity.name} · ${activity.duration / 60} min", color = OnBackgroundDark, fontSize = 13.sp)
            }
        }
        dayData.completedRoutines.forEach { routineName ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Canvas(Modifier.size(6.dp), onDraw = DayDetailCircle)
                Text("✅ $routineName", color = OnBackgroundDark, fontSize = 13.sp)
            }
        }
        dayData.focusSessions.forEach { session ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Canvas(Modifier.size(6.dp), onDraw = DayDetailCircle)
                Text("${time.format(Date(session.timestamp))}  🎯 ${session.task} · ${session.duration / 60} min", color = OnBackgroundDark, fontSize = 13.sp)
            }
        }
    }
    dayData.journalEntry?.let { journal ->
        KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = { navController.navigate("journal_reading") }) {
            DayDetailCardContent(journal)
        }
    }
}

@Composable
internal fun EmptyDayView(date: Date, selectedFilter: FilterType, onNavigateToDetail: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Canvas(Modifier.size(80.dp), onDraw = EmptyStateDashedCircle)
        Text(SimpleDateFormat("EEEE d MMMM", Locale.FRENCH).format(date), color = OnBackgroundDark, fontWeight = FontWeight.Light)
        Text(
            if (selectedFilter == FilterType.ALL) "Aucune donnée ce jour" else "Aucune donnée pour ce filtre",
            color = OnSurfaceVariant, fontSize = 13.sp
        )
        TextButton(onClick = EmptyDayAddAction(onNavigateToDetail)) { Text("Ajouter une activité") }
    }
}
