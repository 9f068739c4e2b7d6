package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.models.DomainType
import com.example.exercicephone.ui.components.KinosDashboardHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel

/** Share of today's routines of this domain already completed, 0 when it has none. */
internal fun calculateTodayProgress(domain: DomainType, viewModel: HealthViewModel): Float {
    val routines = viewModel.getTodayRoutines().filter { it.domain == domain.id }
    return if (routines.isEmpty()) 0f else routines.count { it.isCompleted }.toFloat() / routines.size
}

/** Grille des tuiles de domaines, dans l'ordre et avec la visibilité enregistrés. */
@Composable
fun DomainsScreen(navController: NavController, viewModel: HealthViewModel) {
    val context = LocalContext.current
    val prefsManager = remember { AppPreferencesManager(context) }
    val visibleTiles = remember { mutableStateOf(prefsManager.getVisibleDomainTiles()) }
    val tilesOrder = remember { mutableStateOf(prefsManager.getDomainTilesOrder()) }
    val orderedTiles = remember { mutableStateOf(emptyList<TileItem>()) }
    val selectedDomain = remember { mutableStateOf<DomainType?>(null) }
    LaunchedEffect(tilesOrder.value, visibleTiles.value) {
        TilesOrderChanged(prefsManager, tilesOrder, visibleTiles, orderedTiles)(tilesOrder.value)
    }
    val gridItem = DomainsGridItem(orderedTiles.value, viewModel, navController, selectedDomain)
    Column(Modifier.fillMaxSize().background(BackgroundDark)) {
        KinosDashboardHeader(
            title = "Domaines", actionIcon = Icons.Outlined.Flag,
            onActionClick = { navController.navigate("progress") }, actionContentDescription = "Objectifs"
        )
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            items(orderedTiles.value.size) { index -> gridItem(this, index) }
        }
    }
}

/** A tile with a title and pages 0 and 1 that a horizontal swipe turns; a tap opens the tile. */
@Composable
private fun SwipeTile(title: String, onClick: () -> Unit, pages: @Composable AnimatedContentScope.(Int) -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    val offsetX = remember { Animatable(0f) }
    val currentPage = remember { mutableStateOf(0) }
    KinosGlassCard(modifier = Modifier.fillMaxWidth().height(160.dp), onClick = onClick) {
        Text(title, color = OnBackgroundDark)
        Box(
            Modifier.fillMaxSize().offset(DomainCardOffsetModifier(offsetX)).pointerInput(Unit) {
                detectHorizontalDragGestures(
                    onDragEnd = DomainCardSwipeEnd(coroutineScope, offsetX, 100f, currentPage),
                    onHorizontalDrag = DomainCardDragHandler(coroutineScope, offsetX, currentPage)
                )
            },
            contentAlignment = Alignment.Center
        ) {
            AnimatedContent(targetState = currentPage.value, label = title) { page -> pages(page) }
        }
    }
}

@Composable
private fun DrawnTile(title: String, subtitle: String, onClick: () -> Unit, onDraw: androidx.compose.ui.graphics.drawscope.DrawScope.() -> Unit) {
    KinosGlassCard(modifier = Modifier.fillMaxWidth().height(160.dp), onClick = onClick) {
        Text(title, color = OnBackgroundDark)
        Canvas(Modifier.size(60.dp).align(Alignment.CenterHorizontally), onDraw = onDraw)
        Text(subtitle, color = OnBackgroundVariant)
    }
}

@Composable
private fun pulse() = rememberInfiniteTransition(label = "pulse").animateFloat(
    initialValue = 0.9f, targetValue = 1.1f, animationSpec = infiniteRepeatable(tween(1200), RepeatMode.Reverse), label = "scale"
)

@Composable
internal fun DomainCard(
    domain: DomainType, score: Int, routinesCount: Int, todayProgress: Float, onClick: () -> Unit, navController: NavController
) {
    SwipeTile("${domain.label} · $score", onClick) { page -> DomainPageContent(routinesCount, domain, todayProgress)(this, page) }
}

@Composable
internal fun JournalDomainCard(hasEntryToday: Boolean, onClick: () -> Unit, navController: NavController) {
    KinosGlassCard(modifier = Modifier.fillMaxWidth().height(160.dp), onClick = onClick) {
        Text("📔 Journal", color = OnBackgroundDark)
        Text(if (hasEntryToday) "✅ Complété" else "⏳ En attente", color = OnBackgroundVariant)
    }
}

@Composable
internal fun NotesCard(onClick: () -> Unit, navController: NavController) {
    val pulseScale = pulse()
    SwipeTile("📝 Notes", onClick) { page -> NotesCardPageContent(pulseScale)(this, page) }
}

@Composable
internal fun RoutinesCard(routinesCount: Int, onClick: () -> Unit, viewModel: HealthViewModel, navController: NavController) {
    val pulseScale = pulse()
    val todayRoutines = viewModel.getTodayRoutines()
    SwipeTile("Routines", onClick) { page -> RoutinesCardPages(routinesCount, todayRoutines, pulseScale)(this, page) }
}

@Composable
internal fun ExercisesCard(totalExercises: Int, sessionsCount: Int, onClick: () -> Unit) {
    DrawnTile("Exercices", "$totalExercises · $sessionsCount sessions", onClick, ExercisesCardCanvasLambda)
}

@Composable
internal fun BreathingCard(navController: NavController) {
    DrawnTile("Respiration", "", { navController.navigate("breathing_selection") }, DomainCardSpiralDraw(pulse()))
}

@Composable
internal fun ProjectsCard(activeProjectsCount: Int, totalActiveTimeThisWeek: Int, onClick: () -> Unit, viewModel: HealthViewModel) {
    DrawnTile("Projets", "$activeProjectsCount · $totalActiveTimeThisWeek min", onClick, ProjectsCardCanvas(pulse()))
}

@Composable
internal fun HealthCard(onClick: () -> Unit) {
    DrawnTile("Santé", "", onClick, HealthCardCanvasLambda)
}

internal class DomainCardClick(
    private val domain: DomainType,
    private val navController: NavController,
    private val selectedDomain: MutableState<DomainType?>
) : () -> Unit {
    override fun invoke() {
        selectedDomain.value = domain
        navController.navigate("domain/${domain.id}")
    }
}

internal class JournalCardClick(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("journal") }
}

internal class NotesCardClick(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("notes_list") }
}

internal class RoutinesCardClick(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("routine_timers") }
}

internal class ExercisesCardClick(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("exercises_list") }
}

internal class ProjectsCardClick(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("projects") }
}

internal class HealthCardClick(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("health_domain") }
}
