/*
 * Holds one note with its optional audio, tags, AI classification flag and embedding, and
 * getFullText merges its text fields into one string.
 */
package com.example.exercicephone.data.models

import java.time.LocalDateTime
import java.util.UUID

/**
 * id, createdAt and updatedAt are filled in when the note is built, and copy() keeps them unless
 * they are passed again.
 */
data class Note(
    val id: String = UUID.randomUUID().toString(),
    
    val content: String,
    val category: NoteCategory = NoteCategory.GENERAL,
    val tags: List<String> = emptyList(),
    val relatedTo: String? = null,
    val audioPath: String? = null,
    val audioTranscription: String? = null,
    val importance: Int = 0,
    val classifiedByAI: Boolean = false,
    val implicitReferences: List<String> = emptyList(),
    val alternativeContent: String? = null,
    val createdAt: LocalDateTime = LocalDateTime.now(),
    val updatedAt: LocalDateTime = LocalDateTime.now(),
    
    // Embedding (optionnel)
    val embedding: List<Float>? = null
) {
    /**
     * Retourne le texte complet
     */
    fun getFullText(): String {
        // Content always comes first, even when blank. Example: "Call Bob" with tags [work,
        // urgent] and no other text gives "Call Bob work urgent".
        return buildList {
            add(content)
            if (!audioTranscription.isNullOrBlank()) add(audioTranscription)
            if (!relatedTo.isNullOrBlank()) add(relatedTo)
            if (tags.isNotEmpty()) add(tags.joinToString(" "))
        }.joinToString(" ")
    }
}
