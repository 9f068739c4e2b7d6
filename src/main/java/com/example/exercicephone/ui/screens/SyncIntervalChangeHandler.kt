package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.models.SyncInterval

/**
 * updateSyncInterval
 * Update sync interval.
 *
 * Parameters:
 * - `interval` (`SyncInterval`): New sync interval.
 */
internal class SyncIntervalChangeHandler(
    private val selectedSyncInterval: MutableState<SyncInterval>
) : (SyncInterval) -> Unit {
    override fun invoke(interval: SyncInterval) {
        // Only local state changes; this handler persists and schedules nothing.
        selectedSyncInterval.value = interval
    }
}
