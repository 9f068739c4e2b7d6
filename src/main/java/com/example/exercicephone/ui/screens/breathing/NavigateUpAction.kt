/*
 * Click callback that goes up one destination through navigateUp and ignores its Boolean result.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.navigation.NavController

internal class NavigateUpAction(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
