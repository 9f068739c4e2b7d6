/*
 * Opens the routine card's menu by writing true to the shared showMenu state.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState

private class RoutineCardMenuOpenLambda(private val showMenu: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showMenu.value = true
    }
}
