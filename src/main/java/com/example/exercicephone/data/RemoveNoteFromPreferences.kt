/*
 * Removes every note with the given id from the JSON list in the preferences being edited,
 * deleting the note's audio file first.
 */
package com.example.exercicephone.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.exercicephone.data.models.Note
import com.google.gson.reflect.TypeToken
import java.io.File

private fun NotesDataManager.removeNoteFromPreferences(
    preferences: MutablePreferences,
    noteId: String
) {
    val currentNotesJson = preferences[NOTES_KEY] ?: "[]"
    val type = object : TypeToken<List<Note>>() {}.type
    val currentNotes: MutableList<Note> = try {
        gson.fromJson(currentNotesJson, type) ?: mutableListOf()
    } catch (e: Exception) {
        mutableListOf()
    }

    // Supprimer le fichier audio si existant
    val noteToDelete = currentNotes.find { it.id == noteId }
    noteToDelete?.audioPath?.let { audioPath ->
        try {
            // Errors from the file deletion are caught so that they never block removing the note.
            File(audioPath).delete()
        } catch (e: Exception) {
            // Ignore audio file deletion errors
        }
    }

    // An unknown id leaves the list as is, but it is still re-serialized and written back.
    currentNotes.removeAll { it.id == noteId }
    preferences[NOTES_KEY] = gson.toJson(currentNotes)
}
