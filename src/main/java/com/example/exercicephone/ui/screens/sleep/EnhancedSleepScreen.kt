/*
 * Shows sleep data in three tabs held as an index: the last night with its stats and phases, the
 * week's nights and the month's nights. The last night is fetched once per composition and shared
 * by the top bar actions and the first tab. The LazyColumn rebuilds its items from the selected
 * index, asking the view model for the matching list each time.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Sommeil détaillé : la dernière nuit et ses phases, puis les nuits de la semaine ou du mois.
 */
@Composable
fun EnhancedSleepScreen(navController: NavController, viewModel: HealthViewModel) {
    // The tab index lives in remember, not rememberSaveable, so it goes back to the first tab when
    // the screen is recreated.
    val selectedTab = remember { mutableStateOf(0) }
    // The position of each label matches the index checked in the when below: 0 Nuit, 1 Semaine, 2
    // Mois.
    val tabs = listOf("Nuit", "Semaine", "Mois")
    // The value is read once and reused, so the top bar and the night tab show the same night
    // within one composition.
    val lastNight = viewModel.getLastNightSleep()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Sommeil") },
                navigationIcon = { NavigationIconContent(navController).invoke() },
                actions = { TopBarActionsContent(lastNight, viewModel, navController).invoke(this) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        containerColor = BackgroundDark
    ) { paddingValues ->
        Column(Modifier.fillMaxSize().background(BackgroundDark).padding(paddingValues)) {
            TabRow(
                selectedTabIndex = selectedTab.value,
                containerColor = Color.Transparent,
                indicator = { TabIndicatorContent(selectedTab).invoke(it) },
                tabs = { TabRowContent(tabs, selectedTab).invoke() }
            )
            LazyColumn(
                contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                when (selectedTab.value) {
                    0 -> {
                        item { SleepStatsCard(stats = viewModel.getEnhancedSleepStats()) }
                        if (lastNight == null) {
                            item { Text("Aucune nuit enregistrée", color = OnSurfaceVariant) }
                        } else {
                            item { LastNightCard(sleep = lastNight) }
                            // One line is shown per phase. toInt truncates the percentage, so 23.8
                            // shows as 23%.
                            items(viewModel.getSleepPhases(lastNight)) { phase ->
                                Text(
                                    "${phase.type} : ${phase.duration} min (${phase.percentage.toInt()}%)",
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = OnSurfaceVariant
                                )
                            }
                        }
                    }
                    else -> {
                        // Index 1 loads the week. Any other index reaching this branch, in
                        // practice 2, loads the month.
                        val nights = if (selectedTab.value == 1) viewModel.getWeeklySleepData() else viewModel.getMonthlySleepData()
                        items(nights) { sleep -> SleepHistoryItem(sleep = sleep) }
                    }
                }
            }
        }
    }
}
