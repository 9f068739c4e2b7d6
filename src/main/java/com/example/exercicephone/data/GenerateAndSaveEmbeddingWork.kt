/*
 * Builds the note's full text, asks embeddingManager for an embedding, and on success writes only
 * that embedding into the stored JSON note list under NOTES_KEY within one DataStore edit. Blank
 * text, a null embedding or any exception is only logged, so nothing is thrown to the caller.
 */
package com.example.exercicephone.data

import android.util.Log

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit

import com.example.exercicephone.data.models.Note
import com.google.gson.reflect.TypeToken

private const val TAG = "NotesDataManager"

private suspend fun NotesDataManager.generateAndSaveEmbeddingWork(note: Note) {
    try {
        val textContent = note.getFullText()
        // Blank text returns before the embedding call, so no request is made and the store stays
        // untouched.
        if (textContent.isBlank()) {
            Log.d(TAG, "⚠️ No text content for embedding generation (note: ${note.id})")
            return
        }

        Log.d(TAG, "🧠 Generating embedding for note: ${note.id}")
        Log.d(TAG, "📝 Full text length: ${textContent.length} chars")

        val embedding = embeddingManager.generateOpenAIEmbedding(textContent)

        if (embedding != null) {
            // Create updated note with embedding
            val updatedNote = note.copy(embedding = embedding)

            Log.d(TAG, "✅ Embedding generated successfully (${embedding.size} dimensions)")

            // Update in DataStore
            context.notesDataStore.edit { prefs: MutablePreferences ->
                val json = prefs[NOTES_KEY] ?: "[]"
                val type = object : TypeToken<MutableList<Note>>() {}.type
                // JSON that fails to parse, or parses to null, becomes an empty list; then no id
                // can match and nothing is written back, so unreadable stored data is left as it
                // was.
                val allNotes = try {
                    @Suppress("UNCHECKED_CAST")
                    gson.fromJson<MutableList<Note>>(json, type) ?: mutableListOf()
                } catch (e: Exception) {
                    mutableListOf()
                }

                // The list is re-read inside the edit instead of reusing the passed note, so every
                // other field keeps its stored value; if no entry has this id, the edit writes
                // nothing.
                val index = allNotes.indexOfFirst { it.id == note.id }
                if (index != -1) {
                    // Only the embedding field of the stored entry is replaced.
                    allNotes[index] = allNotes[index].copy(embedding = updatedNote.embedding)
                    val updatedJson = gson.toJson(allNotes)
                    prefs[NOTES_KEY] = updatedJson
                }
            }
        } else {
            Log.w(TAG, "❌ Failed to generate embedding for note: ${note.id}")
        }

    } catch (e: Exception) {
        Log.e(TAG, "Error generating embedding for note", e)
    }
}
