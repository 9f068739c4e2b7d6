/*
 * Menu-item click handler: it closes the session card's menu through the shared flag, then runs
 * the delete callback.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState

internal class SessionCardDeleteItemLambda(
    private val onDelete: () -> Unit,
    private val showMenu: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showMenu.value = false
        onDelete()
    }
}
