package com.example.exercicephone.data.models

/**
 * Catégories de notes
 */
enum class NoteCategory {
    PERSON,      // Notes liées à une personne
    PROJECT,     // Notes liées à un projet
    IDEA,        // Idées et concepts
    MEETING,     // Comptes-rendus de réunion
    TASK,        // Tâches et actions
    REMINDER,    // Rappels
    /**
     * Note uses GENERAL as its category when none is given.
     */
    GENERAL      // Notes générales
}
