package com.example.exercicephone.data

import com.example.exercicephone.data.models.Note

/**
 * Lance la transcription automatique de la note sauvegardée
 */
internal suspend fun NotesDataManager.saveNoteTranscription(finalNote: Note) {
    // Unlike retranscribeNote, there is no audioPath check or error catch here.
    transcribeAndUpdateNote(finalNote)
}
