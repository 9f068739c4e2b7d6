/*
 * Replaces the content of one stored note inside a DataStore edit. It parses the JSON note list
 * under the manager's notes key, copies the matching note with the new content and current time,
 * and writes the list back.
 */
package com.example.exercicephone.data

import androidx.datastore.preferences.core.MutablePreferences

import com.example.exercicephone.data.models.Note
import com.google.gson.reflect.TypeToken

import java.time.LocalDateTime

class UpdateNoteEditBlock(
    private val manager: NotesDataManager,
    private val newContent: String,
    private val noteId: String
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        val currentNotesJson = preferences[manager.NOTES_KEY] ?: "[]"
        val type = object : TypeToken<List<Note>>() {}.type
        // Unparseable JSON yields an empty list, so nothing is written.
        val currentNotes = try {
            manager.gson.fromJson<MutableList<Note>>(currentNotesJson, type) ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
        val noteIndex = currentNotes.indexOfFirst { it.id == noteId }
        // An unknown noteId leaves preferences untouched.
        if (noteIndex != -1) {
            // Keep the same embedding
            currentNotes[noteIndex] = currentNotes[noteIndex].copy(
                content = newContent,
                updatedAt = LocalDateTime.now()
            )
            // The category is not re-detected and the embedding is not regenerated for the new
            // content.
            preferences[manager.NOTES_KEY] = manager.gson.toJson(currentNotes)
        }
    }
}
