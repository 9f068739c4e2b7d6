/*
 * Applies an edited note inside a DataStore edit. The JSON note list stored under the manager's
 * notes key is parsed, and the entry with the same id is replaced by the given note, with its
 * category resolved and updatedAt refreshed. The list is then written back, and a background
 * transcription may be started.
 */
package com.example.exercicephone.data

import android.util.Log

import androidx.datastore.preferences.core.MutablePreferences

import com.example.exercicephone.data.models.Note
import com.example.exercicephone.data.models.NoteCategory
import com.google.gson.reflect.TypeToken

import java.time.LocalDateTime

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Saves a fully-updated note object, detecting the category if set to GENERAL.
 */
class SaveUpdatedNoteEditBlock(
    private val manager: NotesDataManager,
    private val updatedNote: Note
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // A missing key is read as an empty JSON array.
        val currentNotesJson = preferences[manager.NOTES_KEY] ?: "[]"
        val type = object : TypeToken<List<Note>>() {}.type
        // If the JSON cannot be parsed, the list is empty, so no note matches and nothing is
        // written back.
        val currentNotes = try {
            manager.gson.fromJson<MutableList<Note>>(currentNotesJson, type) ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
        val noteIndex = currentNotes.indexOfFirst { it.id == updatedNote.id }
        // An id that is not in the list leaves the preferences unchanged, so this never adds a
        // note.
        if (noteIndex != -1) {
            // Detect category automatically if it was set to GENERAL
            val detectedCategory = if (updatedNote.category == NoteCategory.GENERAL) {
                manager.detectCategory(updatedNote.content)
            } else {
                updatedNote.category
            }
            // copy keeps all other fields of the passed note, including its embedding and
            // transcription.
            val finalNote = updatedNote.copy(
                category = detectedCategory,
                updatedAt = LocalDateTime.now()
            )
            currentNotes[noteIndex] = finalNote
            preferences[manager.NOTES_KEY] = manager.gson.toJson(currentNotes)
            // Transcribe audio that has no transcription yet
            if (finalNote.audioPath != null) {
                // Transcription runs only when there is audio, no text exists yet, and a key is
                // configured.
                if (finalNote.audioTranscription.isNullOrBlank() && manager.openAIManager.hasApiKey()) {
                    Log.d("NotesDataManager", "Launching transcription for updated audio: ${finalNote.audioPath}")
                    // Launched in GlobalScope, so it outlives the edit and its caller and is not
                    // cancelled with them.
                    GlobalScope.launch {
                        manager.transcribeAndUpdateNote(finalNote)
                    }
                }
            }
        }
    }
}
