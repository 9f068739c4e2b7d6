package com.example.exercicephone.ui.screens

/**
 * Types de contenu
 */
enum class ContentType {
    /**
     * With only these two values, no setting shows exercises and sessions together.
     */
    ExercisesOnly,     // Afficher seulement les exercices isolés
    SessionsOnly       // Afficher seulement les sessions de routine
}
