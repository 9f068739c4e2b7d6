/*
 * Click handler that hides the create menu by clearing the shared flag, then opens the
 * routine-creation screen for domainType.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

class NavigateToCreateRoutine(
    private val navController: NavController,
    private val domainType: String,
    private val showCreateMenu: MutableState<Boolean>
) : Function0<Unit> {
    // onClick
    override fun invoke() {
        showCreateMenu.value = false
        // With domainType "legs" this navigates to "createRoutine/legs".
        navController.navigate("createRoutine/$domainType")
    }
}
