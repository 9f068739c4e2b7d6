/*
 * Click handler that navigates to the routine history screen through the "routines/history" route.
 */
package com.example.exercicephone.ui.screens

import androidx.navigation.NavController

class OpenHistoryClick(private val navController: NavController) : Function0<Unit> {
    override operator fun invoke(): Unit {
        this.navController.navigate("routines/history")
    }
}
