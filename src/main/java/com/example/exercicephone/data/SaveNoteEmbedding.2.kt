package com.example.exercicephone.data

import com.example.exercicephone.data.models.Note

/**
 * Génère et sauvegarde l'embedding de la note sauvegardée
 */
internal suspend fun NotesDataManager.saveNoteEmbedding(finalNote: Note) {
    // Exceptions from generateAndSaveEmbedding are not caught here and reach the caller.
    generateAndSaveEmbedding(finalNote)
}
