/*
 * Stores the selected exercise as the last used one, then opens the execution route built from its
 * id and the duration; for example, id 3 and duration 5 give breathing_execution/3/5.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.example.exercicephone.data.AppPreferencesManager

internal fun saveAndNavigate(
    prefsManager: AppPreferencesManager,
    navController: NavController,
    duration: Int,
    selectedExercise: MutableState<BreathingExercise?>,
) {
    // An exercise must be selected: a null value throws here, before anything is saved or
    // navigated.
    prefsManager.setLastBreathingExercise(selectedExercise.value!!.id)
    navController.navigate("breathing_execution/${selectedExercise.value!!.id}/$duration")
}
