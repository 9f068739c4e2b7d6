/*
 * Closes the options menu, then navigates to the edit route built from the routine id; an id of 7
 * gives "editRoutine/7".
 */
package com.example.exercicephone.ui.screens

import androidx.navigation.NavController
import com.example.exercicephone.data.models.TodayRoutine

internal class EditRoutineAction(
    private val navController: NavController,
    private val routine: TodayRoutine,
    private val showOptionsMenu: androidx.compose.runtime.MutableState<Boolean>
) : Function0<kotlin.Unit> {
    override fun invoke() {
        showOptionsMenu.value = false
        navController.navigate("editRoutine/${routine.id}")
    }
}
