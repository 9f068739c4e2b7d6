package com.example.exercicephone.ui.screens

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.JournalEntry
import com.example.exercicephone.ui.components.KinosDashboardHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.KinosSectionHeader
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel

/** Écran « Aujourd'hui » : série, routines du jour triées par heure, journal et notes. */
@Composable
fun DashboardScreen(navController: NavController, viewModel: HealthViewModel) {
    val todayRoutines by viewModel.todayRoutines.collectAsState()
    val openRoutine = DashboardRoutineNavigate(navController)
    val toggleRoutine = DashboardRoutineToggle(viewModel)
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(BackgroundDark),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            KinosDashboardHeader(
                title = "Aujourd'hui", actionIcon = Icons.Outlined.Settings,
                onActionClick = { navController.navigate("settings") }, actionContentDescription = "Paramètres"
            )
        }
        item { DashboardStreakItem(viewModel).run { invoke() } }
        item { KinosSectionHeader(title = "Routines du jour") }
        if (todayRoutines.isEmpty()) {
            item { Text("Aucune routine aujourd'hui", color = OnBackgroundVariant) }
        }
        items(todayRoutines.sortedWith(DashboardRoutineComparator()), key = { it.id }) { routine ->
            DashboardRoutineCard(routine, viewModel, navController, onClick = { openRoutine(routine) }, onRoutineComplete = toggleRoutine)
        }
        item { DashboardJournalNotesRow(viewModel, navController).run { invoke() } }
    }
}

internal class DashboardJournalClick(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("journal")
    }
}

internal class DashboardNotesClick(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("notes_list")
    }
}

@Composable
internal fun EnhancedJournalCard(hasTodayEntry: Boolean, todayEntry: JournalEntry?, onClick: () -> Unit) {
    KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = onClick) {
        Text("📔 Journal", color = OnBackgroundDark)
        Text(
            if (hasTodayEntry) todayEntry?.mood?.ifEmpty { null } ?: "✅ Complété" else "⏳ En attente",
            color = OnBackgroundVariant
        )
    }
}

@Composable
internal fun EnhancedNotesCard(onClick: () -> Unit) {
    val particleOffset = rememberInfiniteTransition(label = "notes").animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(6000, easing = LinearEasing), RepeatMode.Restart), label = "particles"
    )
    KinosGlassCard(modifier = Modifier.fillMaxWidth(), onClick = onClick) {
        Box {
            Canvas(Modifier.fillMaxWidth().height(40.dp), onDraw = EnhancedNotesParticles(particleOffset))
            Text("📝 Notes", color = OnBackgroundDark)
        }
    }
}
