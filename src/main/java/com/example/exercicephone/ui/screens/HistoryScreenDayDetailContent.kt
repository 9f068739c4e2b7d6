/*
 * Chooses what the day detail area shows for one day. When hasDataForFilter reports data for the
 * current filter, it shows the day's content; otherwise it shows an empty-day view whose action
 * navigates according to that filter.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.models.DayAggregate
import java.util.Date

internal class HistoryScreenDayDetailContent(
    private val selectedFilter: MutableState<FilterType>,
    private val navController: NavController,
    private val selectedDate: State<Date>
) {
    /**
     * Declared as an extension on AnimatedContentScope so the day detail item can call it from
     * inside its AnimatedContent lambda, passing the day being animated.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(dayData: DayAggregate) {
        // N'afficher que si la journée a des données pour le filtre sélectionné
        val hasData = hasDataForFilter(dayData, selectedFilter.value)

        if (hasData) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                DayDetailContent(dayData, navController)
            }
        } else {
            // Afficher un message indiquant qu'il n'y a pas de données
            EmptyDayView(
                date = selectedDate.value,
                selectedFilter = selectedFilter.value,
                onNavigateToDetail = HistoryScreenNavigateAction(navController, selectedFilter)
            )
        }
    }
}
