/*
 * Options for the dashboard tab: pop to the dashboard saving state, launch single-top, and restore
 * any saved state.
 */
package com.example.exercicephone

import androidx.navigation.NavOptionsBuilder

internal object DashboardNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("dashboard", DashboardSaveStatePopUp)
        builder.launchSingleTop = true
        builder.restoreState = true
    }
}
