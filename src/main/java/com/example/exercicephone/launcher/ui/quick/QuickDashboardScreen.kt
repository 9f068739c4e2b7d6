/*
 * Builds the quick dashboard, a swipeable list of glass-card tiles drawn from HealthViewModel. The
 * tiles cover the score, focus minutes and streak, today's routines, journal, notes, focus and
 * breathing. QuickDashboardScreen collects todayRoutines and passes the completed and total
 * counts, plus the state itself, to QuickDashboardLazyListContent, which supplies the LazyColumn's
 * content. The other tiles read HealthViewModel getters during composition, and only todayRoutines
 * and notes are collected as flows. Clicks leave through caller callbacks or, for the focus card,
 * an OpenFocusAction built with the current Context.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import com.example.exercicephone.data.models.TodayRoutine
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SuccessDark
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Tableau de bord rapide : score, focus du jour, routines du jour, focus et respiration.
 */
@Composable
fun QuickDashboardScreen(healthViewModel: HealthViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    // Collected here so the counts passed below are recomputed on every emission; the State object
    // is passed on as well, for items that read it later.
    val todayRoutines = healthViewModel.todayRoutines.collectAsState()
    SwipeableQuickScreen(onBack = onBack) {
        // Counts come from the current list: with three routines and one completed, the content
        // receives 1 and 3.
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(BackgroundDark),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = QuickDashboardLazyListContent(
                healthViewModel.getHealthScore(),
                healthViewModel,
                context,
                todayRoutines.value.count { it.isCompleted },
                todayRoutines.value.size,
                todayRoutines
            )
        )
    }
}

/**
 * The score is shown as a bare integer, with no scale or suffix.
 */
@Composable
internal fun HealthScoreItem(score: Int) {
    KinosGlassCard(modifier = Modifier.fillMaxWidth()) {
        Text("SCORE", color = OnSurfaceVariant, fontSize = 10.sp, letterSpacing = 2.sp)
        Text("$score", color = OnBackgroundDark, fontSize = 40.sp, fontWeight = FontWeight.Thin)
    }
}

/**
 * Tapping opens the focus screen through OpenFocusAction; the minutes and streak come from
 * HealthViewModel getters called at each composition.
 */
@Composable
internal fun HealthViewModelItem(healthViewModel: HealthViewModel, context: Context) {
    KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = OpenFocusAction(context)) {
        Text("Focus aujourd'hui : ${healthViewModel.getTodayDeepWork()} min", color = OnBackgroundDark, fontWeight = FontWeight.Light)
        Text("Série : ${healthViewModel.getCurrentStreak()} jours", color = OnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * The header prints completedCount/totalCount as given, e.g. "ROUTINES  2/5"; these counts are not
 * derived from routines, so callers must keep them consistent.
 */
@Composable
internal fun RoutinesTile(routines: List<TodayRoutine>, completedCount: Int, totalCount: Int, onOpenRoutine: (String) -> Unit) {
    KinosGlassCard(modifier = Modifier.fillMaxWidth()) {
        Text("ROUTINES  $completedCount/$totalCount", color = OnSurfaceVariant, fontSize = 10.sp, letterSpacing = 2.sp)
        // Each routine is its own TextButton that passes its id; completed ones get a check mark
        // and the success colour.
        routines.forEach { routine ->
            TextButton(onClick = { onOpenRoutine(routine.id) }) {
                Text((if (routine.isCompleted) "✓ " else "") + routine.name, color = if (routine.isCompleted) SuccessDark else OnBackgroundDark)
            }
        }
    }
}

@Composable
internal fun FocusTile(onClick: () -> Unit) {
    KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = onClick) {
        Text("🎯", fontSize = 24.sp)
        Text("Focus", color = OnBackgroundDark, fontWeight = FontWeight.Light)
    }
}

/**
 * The breathing tile always selects the "coherence" id; there is no choice of exercise here.
 */
@Composable
internal fun BreathingTile(onSelect: (String) -> Unit) {
    KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = { onSelect("coherence") }) {
        Text("🌬️", fontSize = 24.sp)
        Text("Respiration", color = OnBackgroundDark, fontWeight = FontWeight.Light)
    }
}

@Composable
internal fun RoutineCard(routineName: String, exerciseCount: Int, totalDuration: Int, isCompleted: Boolean, onStart: () -> Unit) {
    KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = onStart) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
            Column {
                Text(routineName, color = OnBackgroundDark, fontWeight = FontWeight.Light)
                // totalDuration is divided by 60 with integer division, so it is read as seconds
                // and shown in whole minutes: 330 becomes 5 min, and 59 becomes 0 min.
                Text("$exerciseCount exercices · ${totalDuration / 60} min", color = OnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            Text(if (isCompleted) "✓" else "▶", color = if (isCompleted) SuccessDark else Primary)
        }
    }
}

@Composable
internal fun JournalTile(healthViewModel: HealthViewModel, onOpenJournal: () -> Unit, onSecondaryAction: () -> Unit) {
    // An entry whose note is null or blank counts as unwritten, the same as no entry at all.
    val entry = healthViewModel.getTodayJournalEntry()
    KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = onOpenJournal) {
        Text("📖", fontSize = 24.sp)
        Text("Journal", color = OnBackgroundDark, fontWeight = FontWeight.Light)
        Text(if (entry?.note.isNullOrBlank()) "À écrire" else "Écrit aujourd'hui", color = OnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        // The + button sits inside the clickable card and runs its own callback, separate from
        // opening the journal.
        TextButton(onClick = onSecondaryAction) { Text("+", color = Primary) }
    }
}

@Composable
internal fun NotesTile(healthViewModel: HealthViewModel, onOpenNotes: () -> Unit, onOpenNotesList: () -> Unit) {
    // The initial empty list shows "0 notes" until the notes flow first emits.
    val notes = healthViewModel.notes.collectAsState(initial = emptyList())
    KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = onOpenNotes) {
        Text("📝", fontSize = 24.sp)
        Text("Notes", color = OnBackgroundDark, fontWeight = FontWeight.Light)
        TextButton(onClick = onOpenNotesList) { Text("${notes.value.size} notes", color = OnSurfaceVariant) }
    }
}

/**
 * Shows the completed/total pair as a large figure, e.g. 2/5.
 */
@Composable
internal fun RoutinesOverviewPage(completedRoutines: Int, totalRoutines: Int) {
    Column {
        Text("ROUTINES", color = OnSurfaceVariant, fontSize = 10.sp, letterSpacing = 2.sp)
        Text("$completedRoutines/$totalRoutines", color = OnBackgroundDark, fontSize = 32.sp, fontWeight = FontWeight.Thin)
    }
}

@Composable
internal fun RoutineDetailPage(routine: TodayRoutine) {
    Column {
        Text(routine.name, color = if (routine.isCompleted) SuccessDark else OnBackgroundDark, fontWeight = FontWeight.Light)
        // duration is shown as minutes, and the scheduled time is added only when present: "20 min
        // · 07:30" or just "20 min".
        Text("${routine.duration} min" + (routine.scheduledTime?.let { " · $it" } ?: ""), color = OnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
}
