package com.example.exercicephone.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.exercicephone.data.models.Note
import java.lang.reflect.Type

/**
 * Ajoute la note en tête de la liste des notes stockée dans le DataStore
 */
internal fun NotesDataManager.saveNoteEdit(preferences: MutablePreferences, finalNote: Note) {
    val currentNotesJson = preferences[NOTES_KEY] ?: "[]"
    val type: Type = NotesDataManagerSaveNoteType.type
    val currentNotes: MutableList<Note> = try {
        // A missing key, a null result or unparsable JSON gives an empty list, so only this note
        // is then stored.
        gson.fromJson<MutableList<Note>>(currentNotesJson, type) ?: mutableListOf()
    } catch (_: Exception) {
        mutableListOf()
    }

    currentNotes.add(0, finalNote)
    preferences[NOTES_KEY] = gson.toJson(currentNotes)
}
