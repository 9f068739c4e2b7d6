/*
 * Names the three kinds of breathing step: inhale, hold and exhale.
 */
package com.example.exercicephone.ui.screens.timer

enum class BreathingPhaseType {
    INHALE, HOLD, EXHALE
}
