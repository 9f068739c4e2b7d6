/*
 * Draws one cell of a lazy grid. The tile at the given index selects, by its type, which card to
 * draw and which view-model figures to compute for it. Each card receives a click-handler object
 * built from the NavController, and domain cards also receive the shared selected-domain state.
 * Tile types outside the listed cases draw nothing. Domain tiles draw nothing when their id
 * matches no DomainType or names NUTRITION.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.example.exercicephone.data.models.DomainType
import com.example.exercicephone.viewmodel.HealthViewModel

internal class DomainsGridItem(
    private val items: List<TileItem>,
    private val viewModel: HealthViewModel,
    private val navController: NavController,
    private val selectedDomain: MutableState<DomainType?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // index must lie in 0 until items.size, or this lookup throws IndexOutOfBoundsException.
        val tileItem = items[index]

        when (tileItem.type) {
            TileType.DOMAIN -> {
                // Tile ids are compared with lowercased enum names, so the id "physical" matches a
                // constant whose name lowercases to "physical"; find yields null when nothing
                // matches.
                val domain = DomainType.values().find { it.name.lowercase() == tileItem.id }
                // A null match or NUTRITION leaves the cell empty.
                if (domain != null && domain != DomainType.NUTRITION) {
                    val domainScore = viewModel.calculateDomainScore(domain)
                    // Routines are counted by comparing their category with the domain's id
                    // property, not with the tile id.
                    val routinesCount = viewModel.getRoutines().count { it.category == domain.id }
                    val todayProgress = calculateTodayProgress(domain, viewModel)
                    DomainCard(
                        domain = domain,
                        score = domainScore,
                        routinesCount = routinesCount,
                        todayProgress = todayProgress,
                        onClick = DomainCardClick(domain, navController, selectedDomain),
                        navController = navController
                    )
                }
            }
            TileType.JOURNAL -> {
                JournalDomainCard(
                    hasEntryToday = viewModel.hasTodayJournalEntry(),
                    onClick = JournalCardClick(navController),
                    navController = navController
                )
            }
            TileType.NOTES -> {
                NotesCard(
                    onClick = NotesCardClick(navController),
                    navController = navController
                )
            }
            TileType.ROUTINES -> {
                RoutinesCard(
                    routinesCount = viewModel.getRoutines().size,
                    onClick = RoutinesCardClick(navController),
                    viewModel = viewModel,
                    navController = navController
                )
            }
            TileType.EXERCISES -> {
                val totalExercises = viewModel.getCustomExercises().size
                // Only sessions whose domain is "physical" or "mental" are counted, while
                // totalExercises above counts every custom exercise.
                val exerciseSessions = viewModel.getCustomSessions().filter {
                    it.domain == "physical" || it.domain == "mental"
                }
                ExercisesCard(
                    totalExercises = totalExercises,
                    sessionsCount = exerciseSessions.size,
                    onClick = ExercisesCardClick(navController)
                )
            }
            TileType.BREATHING -> {
                BreathingCard(
                    navController = navController
                )
            }
            TileType.PROJECTS -> {
                val activeProjects = viewModel.getProjects().filter { it.isActive }
                // Adds this week's minutes over active projects only; a project whose stats come
                // back null adds 0, so stats of 30 and null give 30.
                val totalActiveTime = activeProjects.sumOf { project ->
                    viewModel.getProjectStats(project.id)?.weekMinutes ?: 0
                }
                ProjectsCard(
                    activeProjectsCount = activeProjects.size,
                    totalActiveTimeThisWeek = totalActiveTime,
                    onClick = ProjectsCardClick(navController),
                    viewModel = viewModel
                )
            }
            TileType.HEALTH -> {
                HealthCard(
                    onClick = HealthCardClick(navController)
                )
            }
            else -> {
                // Ignorer les autres TileType
            }
        }
    }
}
