package com.example.exercicephone.ui.screens.breathing

/**
 * phaseChange gives each value its own pattern, and a new value would vibrate nothing there.
 */
enum class BreathingPhase {
    INHALE,      // Breathing in
    HOLD_FULL,   // Hold after full inhale
    EXHALE,      // Breathing out
    HOLD_EMPTY   // Hold after full exhale
}
