/*
 * Writes each new strength value into the shared float state; the save action truncates it to an
 * Int.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableFloatState

internal class EditMuscleScreenStrengthChange(
    private val strengthDelegate: MutableFloatState
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        strengthDelegate.floatValue = value
    }
}
