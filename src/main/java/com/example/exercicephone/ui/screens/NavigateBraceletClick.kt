/*
 * Click handler that navigates the controller to the route named "bracelet".
 */
package com.example.exercicephone.ui.screens

import androidx.navigation.NavController

class NavigateBraceletClick(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() = navController.navigate("bracelet")
}
