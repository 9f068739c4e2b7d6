/*
 * Holds one breathing step: its kind, an instruction text and a duration.
 */
package com.example.exercicephone.ui.screens.timer

data class BreathingPhase(
    val type: BreathingPhaseType,
    val instruction: String,
    val duration: Int
)
