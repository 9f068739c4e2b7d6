package com.example.exercicephone.data.coach

/**
 * Mode de conversation avec le coach.
 */
enum class CoachMode {
    /**
     * Default value for both CoachContext.currentMode and CoachResponse.nextMode.
     */
    CONVERSATION,      // Conversation normale, questions générales
    DIAGNOSTIC,        // Collecte d'informations pour le diagnostic
    CREATION,          // Création de devis (exercices, muscles, routines)
    MODIFICATION,      // Modification de devis existants
    ANALYSIS           // Analyse de données historiques
}
