/*
 * Closes the options menu by setting its shared visibility flag to false.
 */
package com.example.exercicephone.ui.screens

private class DismissOptionsMenuAction(
    private val showOptionsMenu: androidx.compose.runtime.MutableState<Boolean>
) : Function0<kotlin.Unit> {
    override fun invoke() {
        showOptionsMenu.value = false
    }
}
