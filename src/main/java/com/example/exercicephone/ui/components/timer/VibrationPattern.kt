/*
 * Maps each vibration situation to a fixed LongArray of timings; every array starts with 0 and has
 * an even length.
 */
package com.example.exercicephone.ui.components.timer

/**
 * Modèles de vibration disponibles pour les différentes situations
 */
enum class VibrationPattern(val pattern: LongArray) {
    DEFAULT(longArrayOf(0, 200)),
    SHORT(longArrayOf(0, 100)),
    DOUBLE(longArrayOf(0, 100, 100, 100)),
    TRIPLE(longArrayOf(0, 100, 100, 100, 100, 100)),
    COUNTDOWN(longArrayOf(0, 50, 50, 50, 50, 50)),
    /**
     * COMPLETION's values add up to 1100, the largest total here.
     */
    COMPLETION(longArrayOf(0, 200, 100, 200, 100, 500)),
    WARNING(longArrayOf(0, 100, 50, 100))
}
