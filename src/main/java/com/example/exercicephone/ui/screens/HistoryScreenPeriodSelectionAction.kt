/*
 * Binds a fixed day count to a period callback, giving a no-argument handler.
 */
package com.example.exercicephone.ui.screens

internal class HistoryScreenPeriodSelectionAction(
    private val onPeriodSelected: (Int) -> Unit,
    private val days: Int
) : () -> Unit {
    override fun invoke() {
        onPeriodSelected(days)
    }
}
