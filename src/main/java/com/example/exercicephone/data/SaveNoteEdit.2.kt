package com.example.exercicephone.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Inserts the note at index 0, so the stored list stays newest first. Missing or unreadable JSON
 * starts an empty list, which replaces what was stored.
 */
fun NotesDataManager.saveNoteEdit(preferences: MutablePreferences, basicNote: com.example.exercicephone.data.models.Note) {
    val currentNotesJson = preferences[NOTES_KEY] ?: "[]"
    val type = object : com.google.gson.reflect.TypeToken<MutableList<com.example.exercicephone.data.models.Note>>() {}.type
    val currentNotes: MutableList<com.example.exercicephone.data.models.Note> = try {
        gson.fromJson(currentNotesJson, type) ?: mutableListOf()
    } catch (e: Exception) {
        mutableListOf()
    }
    currentNotes.add(0, basicNote)
    preferences[NOTES_KEY] = gson.toJson(currentNotes)
}
