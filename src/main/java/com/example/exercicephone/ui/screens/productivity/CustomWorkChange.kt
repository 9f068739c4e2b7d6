/*
 * Adapts an Int callback to take Float values, truncating each toward zero.
 */
package com.example.exercicephone.ui.screens.productivity

private fun CustomWorkChange(onCustomWorkChange: (Int) -> Unit) : (Float) -> Unit {
    return { onCustomWorkChange(it.toInt()) }
}
