/*
 * Sets the shared showCreateMenu state to true; ShowCreateMenuClose and each navigation handler
 * set it back to false.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState

class ShowCreateMenuOpen(
    private val showCreateMenu: MutableState<Boolean>
) : Function0<Unit> {
    // Opens the create menu
    override fun invoke() {
        showCreateMenu.value = true
    }
}
