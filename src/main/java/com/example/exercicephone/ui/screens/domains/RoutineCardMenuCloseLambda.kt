/*
 * Closes the routine card's menu by writing false to the shared showMenu state.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState

private class RoutineCardMenuCloseLambda(private val showMenu: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showMenu.value = false
    }
}
