/*
 * Forwards slider Float values to onCustomWorkChange as Ints, dropping fractions: 25.7f gives 25.
 */
package com.example.exercicephone.ui.screens.productivity

private class CustomWorkSliderChange(
    private val onCustomWorkChange: (Int) -> Unit
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        onCustomWorkChange(it.toInt())
    }
}
