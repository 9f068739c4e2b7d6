/*
 * Pops everything above the dashboard but keeps the dashboard, and avoids stacking a duplicate top
 * entry.
 */
package com.example.exercicephone

import androidx.navigation.NavOptionsBuilder

internal object DashboardExclusiveNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("dashboard", DashboardExclusivePopUp)
        builder.launchSingleTop = true
    }
}
