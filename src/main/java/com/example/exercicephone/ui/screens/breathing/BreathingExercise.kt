/*
 * Describes one breathing exercise: display text, four phase lengths in seconds, and an accent
 * color defaulting to CalmBlue.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.ui.graphics.Color

data class BreathingExercise(
    val id: String,
    val name: String,
    val description: String,
    val pattern: String,
    val inhaleSeconds: Int,
    val hold1Seconds: Int,
    val exhaleSeconds: Int,
    val hold2Seconds: Int,
    val accentColor: Color = BreathingDesign.CalmBlue
)
