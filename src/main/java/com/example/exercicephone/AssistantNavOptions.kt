/*
 * Navigation options for the assistant tab: pop back to the dashboard saving state, launch
 * single-top, and restore saved state.
 */
package com.example.exercicephone

import androidx.navigation.NavOptionsBuilder

internal object AssistantNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("dashboard", AssistantSaveStatePopUp)
        builder.launchSingleTop = true
        builder.restoreState = true
    }
}
