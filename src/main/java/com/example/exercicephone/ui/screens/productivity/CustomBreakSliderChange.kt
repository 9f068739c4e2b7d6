/*
 * Wraps an Int callback as a Float listener, truncating each value, so 4.9f passes 4.
 */
package com.example.exercicephone.ui.screens.productivity

private class CustomBreakSliderChange(
    private val onCustomBreakChange: (Int) -> Unit
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        onCustomBreakChange(it.toInt())
    }
}
