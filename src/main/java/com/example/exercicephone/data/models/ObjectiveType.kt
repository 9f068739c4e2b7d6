package com.example.exercicephone.data.models

// Enumération pour les types d'objectifs
enum class ObjectiveType {
    /**
     * Declaration order fixes ordinal and the order values() returns.
     */
    RIGOUR,     // Rigueur
    PHYSICAL,   // Physique
    MENTAL,     // Mental
    SLEEP,      // Sommeil
    FOCUS,      // Concentration
    NUTRITION,  // Nutrition
    CUSTOM      // Personnalisé
}
