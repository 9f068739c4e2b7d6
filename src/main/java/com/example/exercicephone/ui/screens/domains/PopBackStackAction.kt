/*
 * A zero-argument callback that pops the NavController's back stack and ignores its Boolean
 * result.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.navigation.NavController

class PopBackStackAction(
    private val navController: NavController
) : Function0<Unit> {
    // Navigates back
    override fun invoke() {
        navController.popBackStack()
    }
}
