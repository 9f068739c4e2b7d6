/*
 * Menu-item click handler: it closes the routine card's menu through the shared flag, then runs
 * the edit callback.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState

internal class RoutineCardEditItemLambda(
    private val onEdit: () -> Unit,
    private val showMenu: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showMenu.value = false
        onEdit()
    }
}
