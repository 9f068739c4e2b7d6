/*
 * Click handler that navigates to the route for creating a physical routine.
 */
package com.example.exercicephone.ui.screens

import androidx.navigation.NavController

class CreatePhysicalRoutineClick(private val  navController: NavController) : Function0<Unit> {
    override operator fun invoke(): Unit {
        this.navController.navigate("createRoutine/physical")
    }
}
