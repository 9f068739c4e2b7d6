/*
 * Maps the currently selected history filter to a navigation route and navigates there when
 * invoked, acting as a no-argument click callback.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

internal class HistoryScreenNavigateAction(
    private val navController: NavController,
    private val selectedFilter: MutableState<FilterType>
) : () -> Unit {
    override fun invoke() {
        // The filter is read at call time. Any value not matched by the four branches above falls
        // back to the dashboard route.
        when (selectedFilter.value) {
                                    FilterType.PHYSICAL -> navController.navigate("domain/physical")
                                    FilterType.MENTAL -> navController.navigate("domain/mental")
                                    FilterType.FOCUS -> navController.navigate("deepwork")
                                    FilterType.SLEEP -> navController.navigate("domain/sleep")
                                    else -> navController.navigate("dashboard")
                                }
    }
}
