@file:JvmName("BreathingHapticsKt")

package com.example.exercicephone.ui.screens.breathing

/**
 * Extension functions for easy haptic triggering
 */

fun BreathingHaptics.vibrate(pattern: VibrationPattern) {
    when (pattern) {
        VibrationPattern.COUNTDOWN -> countdownTick()
        // No phase is passed here, so PHASE_CHANGE always plays the ascending inhale pattern.
        VibrationPattern.PHASE_CHANGE -> phaseChange(BreathingPhase.INHALE)
        VibrationPattern.CYCLE_COMPLETE -> cycleComplete()
        VibrationPattern.SESSION_START -> startSession()
        VibrationPattern.SESSION_END -> endSession()
        VibrationPattern.HALFWAY -> halfwayPoint()
        VibrationPattern.WARNING -> halfwayPoint() // reusing halfway pulse as warning
        VibrationPattern.SUCCESS -> endSession() // reusing end session as success celebration
        else -> {}
    }
}
