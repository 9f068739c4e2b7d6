/*
 * Adapts an Int callback to take Float values, truncating each toward zero.
 */
package com.example.exercicephone.ui.screens.productivity

private fun CustomBreakChange(onCustomBreakChange: (Int) -> Unit) : (Float) -> Unit {
    return { onCustomBreakChange(it.toInt()) }
}
