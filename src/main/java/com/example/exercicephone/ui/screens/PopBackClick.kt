/*
 * Click handler that pops the top destination off the controller's back stack.
 */
package com.example.exercicephone.ui.screens

import androidx.navigation.NavController

class PopBackClick(
    private val navController: NavController
) : () -> Unit {
    /**
     * The block body drops popBackStack's Boolean result, so invoke returns Unit.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
