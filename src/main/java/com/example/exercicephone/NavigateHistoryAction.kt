/*
 * Click handler that navigates to the history route using the history tab's navigation options.
 */
package com.example.exercicephone

import androidx.navigation.NavHostController

internal class NavigateHistoryAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("history", HistoryNavOptions)
    }
}
