/*
 * Flat backup record of a note that stores category and timestamps as strings and leaves out
 * importance, implicitReferences and alternativeContent.
 */
package com.example.exercicephone.data.models

data class NoteBackupItem(
    val id: String,
    val content: String,
    val category: String,
    val tags: List<String>,
    val relatedTo: String?,
    val audioPath: String?,
    val audioTranscription: String?,
    val embedding: List<Float>?,
    val classifiedByAI: Boolean,
    val createdAt: String,
    val updatedAt: String
)
