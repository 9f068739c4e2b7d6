/*
 * Renders one row of a lazy list of routines by taking the routine at the given index, finding its
 * notification config and passing both to RoutineNotificationCard with the current permission
 * flag.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.RoutineNotificationManager
import com.example.exercicephone.viewmodel.RoutineNotificationViewModel

internal class RoutineItemContent(
    private val items: List<Routine>,
    private val viewModel: RoutineNotificationViewModel,
    private val notificationConfigs: State<List<RoutineNotificationManager.RoutineNotificationConfig>>,
    private val hasPermission: State<Boolean>
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val routine = items[index]
        // Yields the first config whose routineId matches, or null if none does, so a routine
        // without a config still gets a card; reading the State values here ties the row to later
        // changes.
        val config = notificationConfigs.value.firstOrNull { it.routineId == routine.id }
        RoutineNotificationCard(
            routine = routine,
            config = config,
            viewModel = viewModel,
            hasPermission = hasPermission.value
        )
    }
}
