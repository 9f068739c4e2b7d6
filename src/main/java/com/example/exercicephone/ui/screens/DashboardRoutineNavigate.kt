/*
 * Click handler, usable as a plain function, that navigates to the routine timer route built from
 * the routine's id.
 */
package com.example.exercicephone.ui.screens

import androidx.navigation.NavController

import com.example.exercicephone.data.models.TodayRoutine

internal class DashboardRoutineNavigate(
    private val navController: NavController
) : (TodayRoutine) -> Unit {
    override fun invoke(routine: TodayRoutine) {
        navController.navigate("routineTimer/${routine.id}")
    }
}
