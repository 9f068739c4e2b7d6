/*
 * Builds the history list header with a title and two icon actions: the refresh action asks the
 * view model to reload history data, and the calendar action sets the shared showDatePicker flag
 * to true so a date picker can be shown.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.exercicephone.ui.components.KinosListHeader
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * This class only ever sets showDatePicker to true and never resets it to false.
 */
internal class HistoryHeader(private val viewModel: HealthViewModel, private val showDatePicker: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: LazyItemScope): Unit = KinosListHeader(
        title = "HISTORIQUE",
        secondaryActionIcon = Icons.Default.Refresh,
        onSecondaryActionClick = { viewModel.refreshHistoryData() },
        secondaryActionContentDescription = "Rafraîchir",
        actionIcon = Icons.Default.CalendarMonth,
        onActionClick = { showDatePicker.value = true },
        actionContentDescription = "Changer la période"
    )
}
