package com.example.exercicephone.data.models

// Fréquence de l'objectif
enum class ObjectiveFrequency {
    /**
     * Declaration order fixes ordinal and compareTo; Objective defaults to WEEKLY.
     */
    DAILY,      // Quotidien
    WEEKLY,     // Hebdomadaire
    MONTHLY,    // Mensuel
    YEARLY      // Annuel
}
