/*
 * Click handler that opens the edit screen for one routine by appending its id to the
 * "editRoutine/" route.
 */
package com.example.exercicephone.ui.screens

import androidx.navigation.NavController
import com.example.exercicephone.data.Routine

class EditRoutineClick(private val navController: NavController, private val routine: Routine) : Function0<Unit> {
    override operator fun invoke(): Unit {
        this.navController.navigate("editRoutine/" + this.routine.id)
}
}
