/*
 * Replaces the JSON under NOTES_KEY in the given preferences with the whole updatedNotes list
 * serialized by gson, without merging into what was stored.
 */
package com.example.exercicephone.data

import androidx.datastore.preferences.core.MutablePreferences

import com.example.exercicephone.data.models.Note

private suspend fun NotesDataManager.migrateAudioPreferencesUpdate(
    preferences: MutablePreferences,
    updatedNotes: List<Note>
) {
    preferences[NOTES_KEY] = gson.toJson(updatedNotes)
}
