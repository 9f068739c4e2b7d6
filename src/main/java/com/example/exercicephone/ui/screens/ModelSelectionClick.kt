/*
 * Binds one model string to a selection callback, giving a no-argument click handler.
 */
package com.example.exercicephone.ui.screens

class ModelSelectionClick(
    private val onSelect: (String) -> Unit,
    private val model: String
) : () -> Unit {
    override fun invoke() = onSelect(model)
}
