/*
 * Feeds the planning card from four shared states: the frequency, the selected days, the
 * scheduled-time toggle and the time text. The state values are read here, so this item recomposes
 * when they change. Each callback is built once through remember and writes into its own state.
 * The selected days go to the card as the same live snapshot list, not a copy.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.exercicephone.data.Frequency

@Composable
fun LazyItemScope.PlanningItem(
    selectedDays: SnapshotStateList<String>,
    frequencyState: MutableState<Frequency>,
    hasScheduledTimeState: MutableState<Boolean>,
    scheduledTimeState: MutableState<String>
) {
    PlanningCard(
        frequency = frequencyState.value,
        onFrequencyChange = remember { FrequencyChangeAction(frequencyState) },
        selectedDays = selectedDays,
        hasScheduledTime = hasScheduledTimeState.value,
        onScheduledToggle = remember { ScheduledToggleAction(hasScheduledTimeState) },
        scheduledTime = scheduledTimeState.value,
        onScheduledTimeChange = remember { ScheduledTimeChangeAction(scheduledTimeState) }
    )
}
