/*
 * Renders a horizontal row of filter chips, one per FilterType, as a lazy list item; tapping a
 * chip writes that filter into the shared MutableState, so any composable reading that state
 * recomposes with the new selection.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.exercicephone.ui.components.KinosFilterChip

internal class HistoryFilterRow(private val selectedFilter: MutableState<FilterType>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = {
                // One chip per filter type
                items(FilterType.values()) { filter ->
                    val isSelected = selectedFilter.value == filter
                    // Exactly one chip appears selected, since each entry is compared against the
                    // single state value; for example, state SLEEP highlights only the "Repos"
                    // chip.
                    KinosFilterChip(
                        selected = isSelected,
                        onClick = { selectedFilter.value = filter },
                        label = when (filter) {
                            // This when is used as an expression and must be exhaustive, so adding
                            // a FilterType value means adding a label branch here or the code will
                            // not compile.
                            FilterType.ALL -> "Tout"
                            FilterType.PHYSICAL -> "💪 Actif"
                            FilterType.MENTAL -> "🧠 Zen"
                            FilterType.FOCUS -> "🎯 Focus"
                            FilterType.SLEEP -> "😴 Repos"
                        }
                    )
                }
            }
        )
    }
}
