package com.example.exercicephone.data.models

/**
 * Notes matched by the query, with summary text and a note count per category.
 */
data class NoteSearchResult(
    val query: String,
    val notes: List<Note>,
    val summary: String,
    val categories: Map<NoteCategory, Int> // Nombre de notes par catégorie
)
