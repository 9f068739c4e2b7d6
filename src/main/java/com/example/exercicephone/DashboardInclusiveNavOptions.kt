/*
 * Pops back through the dashboard, removing the dashboard as well, then launches the destination
 * single-top.
 */
package com.example.exercicephone

import androidx.navigation.NavOptionsBuilder

internal object DashboardInclusiveNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("dashboard", DashboardInclusivePopUp)
        builder.launchSingleTop = true
    }
}
