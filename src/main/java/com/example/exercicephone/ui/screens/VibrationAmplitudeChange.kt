/*
 * Adapts a Float callback to an Int one; toInt truncates toward zero, so 3.9 becomes 3.
 */
package com.example.exercicephone.ui.screens

class VibrationAmplitudeChange(
    private val onVibrationCustomAmplitudeChange: (Int) -> Unit
) : (Float) -> Unit {
    override fun invoke(it: Float) = onVibrationCustomAmplitudeChange(it.toInt())
}
