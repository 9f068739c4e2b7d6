/*
 * Opens the routine timer for the given routine id and adds fromFocusBreak=true as a query
 * argument to the route.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.navigation.NavController

internal class FocusTimerRoutineNavigation(private val navController: NavController) : Function1<String, Unit> {
    override fun invoke(routineId: String) {
                        navController.navigate("routineTimer/$routineId?fromFocusBreak=true")
    }
}
