package com.example.exercicephone.ui.components.timer

/**
 * Thèmes de couleur disponibles pour le timer
 */
enum class TimerTheme {
    PRIMARY,
    PHYSICAL,
    MENTAL,
    FOCUS,
    BREATHING,
    REST,
    SUCCESS
}
