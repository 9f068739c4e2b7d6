/*
 * Turns a back-navigation request into a no-argument callback; popBackStack's success result is
 * discarded.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.navigation.NavController

internal class NavigateBackAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
