/*
 * Click handler that navigates to the dashboard route using the dashboard tab's navigation
 * options.
 */
package com.example.exercicephone

import androidx.navigation.NavHostController

internal class NavigateDashboardAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("dashboard", DashboardNavOptions)
    }
}
