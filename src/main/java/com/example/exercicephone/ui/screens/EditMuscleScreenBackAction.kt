/*
 * Back handler that pops the current destination off the given controller's back stack.
 */
package com.example.exercicephone.ui.screens

import androidx.navigation.NavController

internal class EditMuscleScreenBackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
