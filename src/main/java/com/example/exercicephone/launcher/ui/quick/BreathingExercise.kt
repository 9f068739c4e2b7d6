/*
 * Holds one breathing exercise's display fields, phase lengths and cycle count; both hold phases
 * default to zero.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.ui.graphics.Color

data class BreathingExercise(
    val name: String,
    val description: String,
    val icon: String,
    val color: Color,
    val inhale: Int,
    val hold: Int = 0,
    val exhale: Int,
    val holdAfterExhale: Int = 0,
    val cycles: Int
)
