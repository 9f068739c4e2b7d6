/*
 * Writes each new flexibility value into the shared float state; the save action later truncates
 * it to an Int.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableFloatState

internal class EditMuscleScreenFlexibilityChange(
    private val flexibilityDelegate: MutableFloatState
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        flexibilityDelegate.floatValue = value
    }
}
