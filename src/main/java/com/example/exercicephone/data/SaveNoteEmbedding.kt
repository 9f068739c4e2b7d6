/*
 * Replaces one entry of the JSON notes list held in the preferences being edited with an updated
 * note. A second overload, taking only the finished note, passes it to generateAndSaveEmbedding.
 */
package com.example.exercicephone.data

import android.util.Log
import androidx.datastore.preferences.core.MutablePreferences
import com.example.exercicephone.data.models.Note
import com.google.gson.reflect.TypeToken

private fun NotesDataManager.saveNoteEmbedding(
    preferences: MutablePreferences,
    updatedNote: Note,
    note: Note
) {
    val currentNotesJson = preferences[NOTES_KEY] ?: "[]"
    val type = object : TypeToken<MutableList<Note>>() {}.type
    val currentNotes: MutableList<Note> = try {
        gson.fromJson(currentNotesJson, type) ?: mutableListOf()
    } catch (e: Exception) {
        mutableListOf()
    }

    // The lookup uses note.id, not updatedNote.id, so the original's slot is replaced whatever id
    // updatedNote carries.
    val index = currentNotes.indexOfFirst { it.id == note.id }
    // When the note is missing, nothing is written and only an error is logged.
    if (index != -1) {
        currentNotes[index] = updatedNote
        preferences[NOTES_KEY] = gson.toJson(currentNotes)
        Log.d("NotesDataManager", "\ud83d\udcbe Embedding saved for note: ${note.id} (index: $index)")
    } else {
        Log.e("NotesDataManager", "\u274c Note not found in list: ${note.id}")
    }
}

/**
 * Génère et sauvegarde l'embedding de la note sauvegardée
 */
internal suspend fun NotesDataManager.saveNoteEmbedding(finalNote: Note) {
    // Passes the note on to generateAndSaveEmbedding without doing anything else itself.
    generateAndSaveEmbedding(finalNote)
}
