/*
 * Wraps an icon-change callback so that a click passes the stored icon string to it.
 */
package com.example.exercicephone.ui.screens

internal class IconChangeAction(
    private val onIconChange: (String) -> Unit,
    private val icon: String
) : () -> Unit {
    fun onClick() {
        onIconChange(icon)
    }

    override fun invoke() {
        onClick()
    }
}
