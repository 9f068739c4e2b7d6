/*
 * Builds the productivity list screen from the view model's projects, project stats and daily and
 * weekly figures. ProjectsScreen collects the two lists as State and reads the other figures from
 * view-model getters. It then passes all of them to one LazyColumn content builder. The item
 * composables here draw today's two values, the project list, the session actions, a link to
 * statistics and two weekly charts. Most entries navigate by route string on tap. WeeklyBars is
 * shared with the project details screen, and it scales each day's bar against the largest value
 * in the data.
 */
package com.example.exercicephone.ui.screens.productivity

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.data.models.ProjectStats
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.KinosListHeader
import com.example.exercicephone.ui.components.KinosSectionHeader
import com.example.exercicephone.ui.screens.projects.formatTime
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Productivité: le jour, les projets, les actions, la semaine de deep work et de temps d'écran.
 */
@Composable
fun ProjectsScreen(navController: NavController, viewModel: HealthViewModel) {
    // The lists are passed on as State objects rather than values. Their value is then read inside
    // the items that use them, and those items recompose when the flows emit.
    val projects = viewModel.projects.collectAsState()
    val projectStats = viewModel.projectStats.collectAsState()
    Column(modifier = Modifier.fillMaxSize()) {
        KinosListHeader(
            title = "Productivité",
            actionIcon = Icons.Outlined.Add,
            onActionClick = { navController.navigate("createProject") },
            actionContentDescription = "Nouveau projet"
        )
        // The getter results are computed when ProjectsScreen itself composes. They are then fixed
        // inside the content until that function runs again, unlike the two collected States.
        LazyColumn(
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            content = ProductivityScreenLazyColumnContent(
                weeklyScreenTimeData = viewModel.getWeeklyScreenTimeData(),
                todayDeepWork = viewModel.getTodayDeepWork(),
                todayScreenTime = viewModel.getTodayScreenTime(),
                navController = navController,
                projects = projects,
                projectStats = projectStats,
                weeklyFocusData = viewModel.getWeeklyFocusData()
            )
        )
    }
}

@Composable
internal fun TodayOverviewItem(todayDeepWork: Int, todayScreenTime: Int, navController: NavController) {
    KinosGlassCard {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            OverviewValue("DEEP WORK", formatTime(todayDeepWork)) { navController.navigate("deepwork") }
            OverviewValue("TEMPS D'ÉCRAN", formatTime(todayScreenTime)) { navController.navigate("screentime") }
        }
    }
}

@Composable
private fun OverviewValue(label: String, value: String, onClick: () -> Unit) {
    // The clickable comes before the padding, so the padding is part of the touch target.
    Column(modifier = Modifier.clickable(onClick = onClick).padding(4.dp)) {
        Text(label, style = MaterialTheme.typography.labelSmall, color = OnSurfaceVariant)
        Text(value, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Light, color = OnBackgroundDark)
    }
}

@Composable
internal fun LazyItemScope.ProjectsItem(projects: State<List<Project>>, projectStats: State<List<ProjectStats>>, navController: NavController) {
    val items = projects.value
    val itemContent = ProjectsSectionItemContent(items, projectStats.value) { navController.navigate("projectDetails/${it.id}") }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        KinosSectionHeader("Projets")
        // The prepared row content is called with this item's LazyItemScope and the row's index.
        items.indices.forEach { index -> itemContent(this@ProjectsItem, index) }
        TextButton(onClick = { navController.navigate("createProject") }) { Text("+ Nouveau projet") }
    }
}

@Composable
internal fun ProductivityActionsItem(navController: NavController) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // This is the main call to action: a full-width 56 dp pill that opens the deep work route.
        Button(
            onClick = { navController.navigate("deepwork") },
            modifier = Modifier.fillMaxWidth().height(56.dp),
            shape = RoundedCornerShape(28.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Primary.copy(alpha = 0.9f))
        ) { Text("Commencer la session") }
        // A zero content padding leaves the session card's content to manage its own spacing.
        KinosGlassCard(onClick = { navController.navigate("logPastSession") }, contentPadding = 0.dp) {
            ProductivityScreenSessionCardContent()
        }
    }
}

@Composable
internal fun ProductivityInsightsItem(navController: NavController) {
    KinosGlassCard(onClick = { navController.navigate("deepworkstats") }) {
        Text("STATISTIQUES", style = MaterialTheme.typography.labelSmall, color = OnSurfaceVariant)
        Text("Voir les statistiques de deep work", color = OnBackgroundDark, fontWeight = FontWeight.Light)
    }
}

@Composable
internal fun WeeklyFocusItem(weeklyFocusData: List<Pair<String, Int>>) {
    // WeeklyBars asks for a click action per day, so this lambda builds the toast action from the
    // day label, its value and the context.
    WeeklyBars("Deep Work hebdomadaire", weeklyFocusData) { day, minutes, context -> WeeklyFocusToast(minutes, context, day) }
}

@Composable
internal fun WeeklyScreenTimeItem(weeklyScreenTimeData: List<Pair<String, Int>>, navController: NavController) {
    Column {
        WeeklyBars("Temps d'écran hebdomadaire", weeklyScreenTimeData) { day, minutes, context -> WeeklyScreenTimeToast(minutes, context, day) }
        TextButton(onClick = { navController.navigate("screentime") }) { Text("Détails") }
    }
}

@Composable
internal fun ProductivityFooterItem() {
    // This leaves 80 dp of empty space after the last list entry.
    Spacer(Modifier.height(80.dp))
}

/** One bar a day, scaled to the week's highest value; a tap shows the day's time. */
@Composable
internal fun WeeklyBars(title: String, data: List<Pair<String, Int>>, onDayClick: (String, Int, Context) -> () -> Unit) {
    // The context is read once here and passed to every day's click factory.
    val context = LocalContext.current
    // The scale only changes when the data changes. The floor of 1 avoids dividing by zero: empty
    // data or a week of zeros gives max = 1.
    val max = remember(data) { (data.maxOfOrNull { it.second } ?: 0).coerceAtLeast(1) }
    KinosGlassCard {
        Text(title.uppercase(), style = MaterialTheme.typography.labelSmall, color = OnSurfaceVariant)
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth().height(120.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Bottom
        ) {
            // The click action for each day is built during composition by calling onDayClick, not
            // when the day is tapped.
            data.forEach { (day, minutes) ->
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.clickable(onClick = onDayClick(day, minutes, context))
                ) {
                    // A bar's height is 90 × value / max dp. With max 120, a day of 60 is 45 dp
                    // tall. The 2 dp floor leaves a visible stub for zero days, which are drawn in
                    // DividerDark, and the tallest bar stays under the 120 dp row so the label
                    // still fits.
                    Box(
                        Modifier.width(16.dp).height((90f * minutes / max).dp.coerceAtLeast(2.dp))
                            .background(if (minutes > 0) Primary else DividerDark, RoundedCornerShape(4.dp))
                    )
                    Text(day, style = MaterialTheme.typography.labelSmall, color = OnSurfaceVariant)
                }
            }
        }
    }
}
