/*
 * Renders the history calendar inside a lazy list item. It reads the history map, filter and
 * selected date from the state holders given at construction, so each recomposition sees their
 * current values.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.example.exercicephone.data.models.DayAggregate
import com.example.exercicephone.ui.components.history.SlidingCalendarView
import com.example.exercicephone.viewmodel.HealthViewModel
import java.util.Date

/**
 * Composable pour la vue calendrier dans l'historique
 */
internal class HistoryScreenCalendarItem(
    private val historyData: State<Map<String, DayAggregate>>,
    private val selectedFilter: MutableState<FilterType>,
    private val selectedDate: State<Date>,
    private val viewModel: HealthViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The history map goes through filterHistoryData with the current filter before it is
        // shown. Both calendar callbacks are action objects built around the same view model.
        SlidingCalendarView(
            historyData = filterHistoryData(historyData.value, selectedFilter.value),
            selectedDate = selectedDate.value,
            onDateSelected = SelectDateAction(viewModel),
            onMonthChanged = LoadHistoryAction(viewModel),
            modifier = Modifier.fillMaxWidth()
        )
    }
}
