/*
 * A no-argument callback that navigates to the "settings" route, which the navigation graph must
 * define.
 */
package com.example.exercicephone.ui.screens.sleep

import androidx.navigation.NavController

internal class NavigateToSettingsAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("settings")
    }
}
