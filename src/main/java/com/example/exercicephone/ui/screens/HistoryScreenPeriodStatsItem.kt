/*
 * Shows aggregated period statistics in a lazy list item, using the same filtering call as the
 * calendar item.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.example.exercicephone.data.models.DayAggregate

/**
 * Item pour les statistiques de période agrégées
 */
internal class HistoryScreenPeriodStatsItem(
    private val historyData: State<Map<String, DayAggregate>>,
    private val selectedFilter: MutableState<FilterType>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Filtering reruns on each recomposition from the current state values, so a filter or
        // history change redraws the bar with new input.
        PeriodStatsBar(
            historyData = filterHistoryData(historyData.value, selectedFilter.value),
            modifier = Modifier.fillMaxWidth()
        )
    }
}
