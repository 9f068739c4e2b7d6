/*
 * Builds the domains dashboard: a two-column grid of tiles whose order and visibility come from
 * AppPreferencesManager, a header menu, and a bottom sheet to reorder, hide and show tiles. Order
 * and visibility live in two states. An effect keyed on both passes them to TilesOrderChanged
 * along with orderedTiles, the list the grid draws. The sheet receives the same states and
 * handlers. Tiles take two forms: SwipeTile, whose pages a horizontal drag changes, and DrawnTile,
 * with a small canvas. The click classes at the end map tiles to their routes.
 */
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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.models.DomainType
import com.example.exercicephone.ui.components.KinosDashboardHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.screens.CloseOptionsMenu
import com.example.exercicephone.ui.screens.OpenOptionsMenu
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlin.math.roundToInt

/** Share of today's routines of this domain already completed, 0 when it has none. */
internal fun calculateTodayProgress(domain: DomainType, viewModel: HealthViewModel): Float {
    val routines = viewModel.getTodayRoutines().filter { it.domain == domain.id }
    // Routines are matched by their domain field against the domain's id. Example: three routines
    // of this domain today, two of them completed, give 2/3 ≈ 0.67; none gives 0 rather than a
    // division by zero.
    return if (routines.isEmpty()) 0f else routines.count { it.isCompleted }.toFloat() / routines.size
}

/** Grille des tuiles de domaines, dans l'ordre et avec la visibilité enregistrés. */
@Composable
fun DomainsScreen(navController: NavController, viewModel: HealthViewModel) {
    val context = LocalContext.current
    val prefsManager = remember { AppPreferencesManager(context) }
    // Order and visibility are read from preferences once, when the screen first composes; later
    // changes go through these states.
    val visibleTiles = remember { mutableStateOf(prefsManager.getVisibleDomainTiles()) }
    val tilesOrder = remember { mutableStateOf(prefsManager.getDomainTilesOrder()) }
    // Starts empty; in this function only TilesOrderChanged, run by the effect and by the sheet,
    // receives it, so the grid's content comes from that handler.
    val orderedTiles = remember { mutableStateOf(emptyList<TileItem>()) }
    // Set by DomainCardClick to the tapped domain before it navigates.
    val selectedDomain = remember { mutableStateOf<DomainType?>(null) }
    val showOptionsMenu = remember { mutableStateOf(false) }
    val showTilesBottomSheet = remember { mutableStateOf(false) }
    // Runs on first composition and again whenever the order or the visible set changes, calling
    // the sheet's order handler with the current order.
    LaunchedEffect(tilesOrder.value, visibleTiles.value) {
        TilesOrderChanged(prefsManager, tilesOrder, visibleTiles, orderedTiles)(tilesOrder.value)
    }
    Column(Modifier.fillMaxSize().background(BackgroundDark)) {
        Box {
            KinosDashboardHeader(
                title = "Domaines", actionIcon = Icons.Outlined.MoreVert,
                onActionClick = OpenOptionsMenu(showOptionsMenu), actionContentDescription = "Options"
            )
            // The menu sits in a box aligned to the header's bottom end, so it drops from the
            // header's lower right.
            Box(Modifier.align(Alignment.BottomEnd)) {
                DropdownMenu(expanded = showOptionsMenu.value, onDismissRequest = CloseOptionsMenu(showOptionsMenu)) {
                    DropdownMenuItem(text = { Text("Personnaliser les tuiles") }, onClick = ShowTilesSheetFromMenu(showOptionsMenu, showTilesBottomSheet))
                    DropdownMenuItem(text = { Text("Objectifs") }, onClick = { navController.navigate("progress") })
                    DropdownMenuItem(text = { Text("Réinitialiser") }, onClick = ResetTilesToDefault(prefsManager, showOptionsMenu, visibleTiles, tilesOrder))
                }
            }
        }
        // Two fixed columns with 12 dp gaps; every tile form defined in this file is 160 dp high.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            val tiles = orderedTiles.value
            // Items are addressed by index into the current list; DomainsGridItem returns a
            // function called with the grid item scope and that index.
            items(tiles.size) { index -> DomainsGridItem(tiles, viewModel, navController, selectedDomain)(this, index) }
        }
    }
    // The sheet exists only while the flag is true; skipPartiallyExpanded opens it fully at once.
    if (showTilesBottomSheet.value) {
        ModalBottomSheet(
            onDismissRequest = CloseTilesSheet(showTilesBottomSheet),
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = BackgroundDark
        ) {
            // Gets the State holders rather than their values, so each recomposition of the sheet
            // reads the latest order and visibility.
            TilesSheetContent(
                tilesOrder, visibleTiles,
                onVisibleTilesChange = VisibleTilesChanged(prefsManager, visibleTiles),
                onOrderChange = TilesOrderChanged(prefsManager, tilesOrder, visibleTiles, orderedTiles)
            )
        }
    }
}

/** Nom d'une tuile dans la feuille des tuiles. */
private fun tileLabel(tileId: String): String = DomainType.values().find { it.id == tileId }?.label ?: when (tileId) {
    "journal" -> "Journal"
    "notes" -> "Notes"
    "routines" -> "Routines"
    "exercises" -> "Exercices"
    "breathing" -> "Respiration"
    "projects" -> "Projets"
    else -> tileId
}

/**
 * Feuille des tuiles : les tuiles affichées, dans leur ordre, se déplacent en les faisant glisser et
 * se masquent; les tuiles masquées se réaffichent.
 */
@Composable
private fun TilesSheetContent(
    tilesOrder: State<List<String>>,
    visibleTiles: State<Set<String>>,
    onVisibleTilesChange: (Set<String>) -> Unit,
    onOrderChange: (List<String>) -> Unit
) {
    // One row height serves the shown rows, the hidden rows and the drag arithmetic.
    val rowHeight = 56.dp
    // Converted to pixels because drag offsets are in pixels; at density 2, 56 dp is 112 px.
    val rowHeightPx = with(LocalDensity.current) { rowHeight.toPx() }
    // A single offset for the whole sheet, overwritten by whichever row is being dragged.
    val dragOffsetY = remember { mutableStateOf(0f) }
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
        Text("Tuiles affichées", color = OnBackgroundVariant)
        // Only visible ids, kept in their saved order.
        tilesOrder.value.filter { it in visibleTiles.value }.forEach { tileId ->
            key(tileId) {
                // key(tileId) keeps each row's state with its tile when the order changes. Drop
                // example: shown is [a, b, c, d], and b is dragged 130 px at 112 px per row, which
                // rounds to 1 row, so the target is 2. Removing b gives [a, c, d], and inserting
                // at 2 gives [a, c, b, d]. The target is clamped to 0..3 using the size before
                // removal, so a drop past the end inserts at the new end. Delete only removes the
                // id from the visible set, so the tile keeps its place in the order.
                DraggableTileWrapper(
                    onDrag = { offset -> dragOffsetY.value = offset.y },
                    onDragEnd = {
                        // The tile moves by as many rows as it was dragged over; hidden tiles follow the shown ones.
                        val shown = tilesOrder.value.filter { it in visibleTiles.value }.toMutableList()
                        val from = shown.indexOf(tileId)
                        shown.add((from + (dragOffsetY.value / rowHeightPx).roundToInt()).coerceIn(0, shown.lastIndex), shown.removeAt(from))
                        onOrderChange(shown + tilesOrder.value.filter { it !in visibleTiles.value })
                    },
                    onDelete = { onVisibleTilesChange(visibleTiles.value - tileId) },
                    modifier = Modifier.height(rowHeight)
                ) {
                    // A domain type id gives that type's label; the fixed ids get French names,
                    // and any other id is shown as it is.
                    Text(tileLabel(tileId), color = OnBackgroundDark)
                }
            }
        }
        // Hidden ids in saved order; their heading appears only when there is at least one.
        val hiddenTiles = tilesOrder.value.filter { it !in visibleTiles.value }
        if (hiddenTiles.isNotEmpty()) Text("Tuiles masquées", color = OnBackgroundVariant)
        hiddenTiles.forEach { tileId ->
            Row(Modifier.height(rowHeight), verticalAlignment = Alignment.CenterVertically) {
                Text(tileLabel(tileId), color = OnBackgroundVariant, modifier = Modifier.weight(1f))
                // Showing adds the id back to the visible set; the order list still holds it, so
                // the tile returns to its earlier place.
                TextButton(onClick = { onVisibleTilesChange(visibleTiles.value + tileId) }) { Text("Afficher") }
            }
        }
    }
}

/** A tile with a title and pages 0 and 1 that a horizontal swipe turns; a tap opens the tile. */
@Composable
private fun SwipeTile(title: String, onClick: () -> Unit, pages: @Composable AnimatedContentScope.(Int) -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    // offsetX drives the content's horizontal offset through DomainCardOffsetModifier; currentPage
    // starts at 0 and selects the page that AnimatedContent shows.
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
            // Each change of currentPage animates from the old page to the new one, drawn by the
            // pages lambda with the page number.
            AnimatedContent(targetState = currentPage.value, label = title) { page -> pages(page) }
        }
    }
}

/**
 * Fixed-height tile with a title, a 60 dp canvas centred horizontally that onDraw paints, and a
 * subtitle, which may be empty.
 */
@Composable
private fun DrawnTile(title: String, subtitle: String, onClick: () -> Unit, onDraw: androidx.compose.ui.graphics.drawscope.DrawScope.() -> Unit) {
    KinosGlassCard(modifier = Modifier.fillMaxWidth().height(160.dp), onClick = onClick) {
        Text(title, color = OnBackgroundDark)
        Canvas(Modifier.size(60.dp).align(Alignment.CenterHorizontally), onDraw = onDraw)
        Text(subtitle, color = OnBackgroundVariant)
    }
}

/**
 * Each call makes its own infinite transition: the value goes from 0.9 to 1.1 in 1200 ms and back,
 * one full cycle every 2400 ms, and the returned State changes on every frame.
 */
@Composable
private fun pulse() = rememberInfiniteTransition(label = "pulse").animateFloat(
    initialValue = 0.9f, targetValue = 1.1f, animationSpec = infiniteRepeatable(tween(1200), RepeatMode.Reverse), label = "scale"
)

/**
 * The title joins the domain label and score, e.g. label · 72; the pages come from
 * DomainPageContent with the routines count and today's progress.
 */
@Composable
internal fun DomainCard(
    domain: DomainType, score: Int, routinesCount: Int, todayProgress: Float, onClick: () -> Unit, navController: NavController
) {
    SwipeTile("${domain.label} · $score", onClick) { page -> DomainPageContent(routinesCount, domain, todayProgress)(this, page) }
}

/**
 * Not swipeable: a fixed card whose status line depends only on hasEntryToday.
 */
@Composable
internal fun JournalDomainCard(hasEntryToday: Boolean, onClick: () -> Unit, navController: NavController) {
    KinosGlassCard(modifier = Modifier.fillMaxWidth().height(160.dp), onClick = onClick) {
        Text("📔 Journal", color = OnBackgroundDark)
        Text(if (hasEntryToday) "✅ Complété" else "⏳ En attente", color = OnBackgroundVariant)
    }
}

/**
 * The pulse state is handed to the page content.
 */
@Composable
internal fun NotesCard(onClick: () -> Unit, navController: NavController) {
    val pulseScale = pulse()
    SwipeTile("📝 Notes", onClick) { page -> NotesCardPageContent(pulseScale)(this, page) }
}

/**
 * Reads today's routines from the view model on every recomposition and hands them, with the count
 * and the pulse, to the pages.
 */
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

/**
 * Takes no click from the caller; it always opens breathing_selection, and its subtitle is empty.
 */
@Composable
internal fun BreathingCard(navController: NavController) {
    DrawnTile("Respiration", "", { navController.navigate("breathing_selection") }, DomainCardSpiralDraw(pulse()))
}

/**
 * The subtitle shows the active count and the week's active time in minutes, e.g. 3 · 95 min.
 */
@Composable
internal fun ProjectsCard(activeProjectsCount: Int, totalActiveTimeThisWeek: Int, onClick: () -> Unit, viewModel: HealthViewModel) {
    DrawnTile("Projets", "$activeProjectsCount · $totalActiveTimeThisWeek min", onClick, ProjectsCardCanvas(pulse()))
}

@Composable
internal fun HealthCard(onClick: () -> Unit) {
    DrawnTile("Santé", "", onClick, HealthCardCanvasLambda)
}

/**
 * Function objects, usable wherever a () -> Unit click is expected. This one records the tapped
 * domain in the shared state before navigating to domain/{id}, the route whose type argument
 * DomainTypeScreen reads.
 */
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

/**
 * Each of these only navigates to its fixed route and holds no other state.
 */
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
