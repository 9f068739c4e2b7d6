/*
 * Lays out one lazy-list item as a full-width row with two equal-width cards side by side: a
 * journal card and a notes card. The journal card gets whether today has a journal entry and that
 * entry from the view model. Each card's click handler is a small object built from the shared nav
 * controller, so this class holds no navigation logic of its own.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.example.exercicephone.viewmodel.HealthViewModel

internal class DashboardJournalNotesRow(
    private val viewModel: HealthViewModel,
    private val navController: NavController
) {
    /**
     * Declared as a LazyItemScope extension, so it can only be called with a lazy item scope as
     * receiver.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both boxes use weight 1f, so they split the width left after the 12 dp gap equally.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // Both view-model reads run each time this body composes, so the card shows the
                // view model's current answer at that moment.
                EnhancedJournalCard(
                    hasTodayEntry = viewModel.hasTodayJournalEntry(),
                    todayEntry = viewModel.getTodayJournalEntry(),
                    onClick = DashboardJournalClick(navController)
                )
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                EnhancedNotesCard(onClick = DashboardNotesClick(navController))
            }
        }
    }
}
