/*
 * Binds one intensity string to a change callback, giving a no-argument click handler.
 */
package com.example.exercicephone.ui.screens

class VibrationIntensityClick(
    private val onVibrationIntensityChange: (String) -> Unit,
    private val value: String
) : () -> Unit {
    override fun invoke() = onVibrationIntensityChange(value)
}
