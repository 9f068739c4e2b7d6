/*
 * Extension that hands the updated note to generateAndSaveEmbedding and suspends.
 */
package com.example.exercicephone.data

suspend fun NotesDataManager.updateEmbedding(updatedNote: com.example.exercicephone.data.models.Note) { generateAndSaveEmbedding(updatedNote) }
