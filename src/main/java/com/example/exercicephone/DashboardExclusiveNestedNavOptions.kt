/*
 * Pops everything above the dashboard and keeps the dashboard, launching single-top; no state is
 * saved or restored.
 */
package com.example.exercicephone

import androidx.navigation.NavOptionsBuilder

internal object DashboardExclusiveNestedNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("dashboard", DashboardExclusiveNestedPopUp)
        builder.launchSingleTop = true
    }
}
