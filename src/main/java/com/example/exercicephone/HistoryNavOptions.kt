/*
 * Options for the history tab: pop to the dashboard saving state, launch single-top, and restore
 * the tab's saved state.
 */
package com.example.exercicephone

import androidx.navigation.NavOptionsBuilder

internal object HistoryNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("dashboard", HistorySaveStatePopUp)
        builder.launchSingleTop = true
        builder.restoreState = true
    }
}
