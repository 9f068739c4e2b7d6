package com.example.exercicephone.ui.screens.breathing

/**
 * VibrationPattern — enum des patterns d'impulsions haptiques disponibles.
 */
enum class VibrationPattern {
    /**
     * Ordinals follow declaration order, so reordering entries changes them.
     */
    COUNTDOWN,

    PHASE_CHANGE,

    CYCLE_COMPLETE,

    SESSION_START,

    SESSION_END,

    HALFWAY,

    WARNING,

    SUCCESS
}
