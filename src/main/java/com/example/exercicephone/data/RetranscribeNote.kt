/*
 * Reads the current notes once from notesFlow, finds the note with the given id, and runs
 * transcribeAndUpdateNote on it if it has an audio path; an unknown id returns silently.
 */
package com.example.exercicephone.data

import android.util.Log
import kotlinx.coroutines.flow.first

/**
 * Force la re-transcription de la note spécifiée.
 */
suspend fun NotesDataManager.retranscribeNote(noteId: String) {
    try {
        val allNotes = notesFlow.first()
        val note = allNotes.find { it.id == noteId } ?: return

        // A note with no audio path is skipped without any log entry.
        if (note.audioPath != null) {
            Log.d("NotesDataManager", "Force retranscription for note: $noteId")
            transcribeAndUpdateNote(note)
        }
    } catch (e: Exception) {
        Log.e("NotesDataManager", "Error in retranscribeNote", e)
    }
}
