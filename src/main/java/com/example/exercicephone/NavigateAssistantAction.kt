/*
 * Click handler that navigates to the assistant route using the assistant tab's navigation
 * options.
 */
package com.example.exercicephone

import androidx.navigation.NavHostController

internal class NavigateAssistantAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("assistant", AssistantNavOptions)
    }
}
