/*
 * Sets the shared showCreateMenu state to false, so composables reading it recompose without the
 * menu.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState

class ShowCreateMenuClose(
    private val showCreateMenu: MutableState<Boolean>
) : Function0<Unit> {
    // Closes the create menu
    override fun invoke() {
        showCreateMenu.value = false
    }
}
