/*
 * Click handler that returns to the previous screen by popping the navigation back stack.
 */
package com.example.exercicephone.ui.screens.timer

import androidx.navigation.NavController

internal class PopBackStackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
