/*
 * Preset work modes, each pairing a label and a French description with work and break lengths;
 * CUSTOM starts at 45 and 15.
 */
package com.example.exercicephone.ui.screens.productivity

enum class WorkMode(val label: String, val workMinutes: Int, val breakMinutes: Int, val description: String) {
    POMODORO("Pomodoro", 25, 5, "Cycles courts pour maintenir la concentration"),
    DEEP_WORK("Deep Work", 90, 20, "Sessions longues pour un travail profond"),
    FLOW("Flow State", 120, 30, "Immersion totale dans la tâche"),
    CUSTOM("Personnalisé", 45, 15, "Définissez vos propres durées")
}
