/*
 * Transcribes a note's audio file and stores the text back into the note list. It returns early if
 * the note has no audio path or the file is missing. The transcription is merged into the stored
 * copy of the note within its own DataStore edit. That edit may then start an embedding job in the
 * background. Finally, the text is also recorded against the audio path.
 */
package com.example.exercicephone.data

import android.util.Log

import androidx.datastore.preferences.core.edit

import com.example.exercicephone.data.models.Note
import com.google.gson.reflect.TypeToken

import java.io.File
import java.time.LocalDateTime

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TranscribeAndUpdateNoteBlock(
    private val note: Note,
    private val manager: NotesDataManager
) {
    /**
     * Every exception, including DataStore edit failures, is caught and logged here, so callers
     * never see an error.
     */
    suspend operator fun invoke() {
        try {
            val audioPath = note.audioPath ?: return
            val audioFile = File(audioPath)
            if (!audioFile.exists()) {
                Log.e("NotesDataManager", "Audio file not found: $audioPath")
                return
            }
            Log.d("NotesDataManager", "Starting transcription for note: ${note.id}")
            Log.d("NotesDataManager", "Audio file size: ${audioFile.length()} bytes")
            // perform transcription
            val transcription = manager.openAIManager.transcribeAudio(audioFile)
            Log.d("NotesDataManager", "Transcription result: '$transcription'")
            // A blank result saves nothing and skips storeTranscription.
            if (transcription.isNotBlank()) {
                // The list is re-read in this edit, and the stored note is copied rather than
                // this.note. This keeps changes made after this note was captured, such as content
                // edits during transcription.
                manager.context.notesDataStore.edit { preferences ->
                    val currentNotesJson = preferences[manager.NOTES_KEY] ?: "[]"
                    val type = object : TypeToken<List<Note>>() {}.type
                    val currentNotes = try {
                        manager.gson.fromJson<MutableList<Note>>(currentNotesJson, type) ?: mutableListOf()
                    } catch (e: Exception) {
                        mutableListOf()
                    }
                    val noteIndex = currentNotes.indexOfFirst { it.id == note.id }
                    // If the note was removed meanwhile, nothing is written, but the transcription
                    // is still stored by path below.
                    if (noteIndex != -1) {
                        val updatedNote = currentNotes[noteIndex].copy(
                            audioTranscription = transcription,
                            updatedAt = LocalDateTime.now()
                        )
                        currentNotes[noteIndex] = updatedNote
                        preferences[manager.NOTES_KEY] = manager.gson.toJson(currentNotes)
                        Log.d("NotesDataManager", "Transcription saved for note: ${note.id}, text: '$transcription'")
                        Log.d("NotesDataManager", "Updated note audio transcription: ${updatedNote.audioTranscription}")
                        // If the updated note now has transcription, embedding may need generating
                        if (updatedNote.embedding == null && manager.embeddingManager.hasApiKey()) {
                            Log.d("NotesDataManager", "Generating embedding after transcription for note: ${note.id}")
                            GlobalScope.launch {
                                // The embedding text joins content and transcription with a space,
                                // e.g. "Buy milk" and "and eggs" give "Buy milk and eggs".
                                val noteText = buildString {
                                    append(updatedNote.content)
                                    if (updatedNote.audioTranscription != null) {
                                        append(" ").append(updatedNote.audioTranscription)
                                    }
                                }
                                val embedding = manager.embeddingManager.generateOpenAIEmbedding(noteText)
                                // A null embedding result is ignored, leaving the note without an
                                // embedding.
                                if (embedding != null) {
                                    manager.updateNoteEmbedding(updatedNote.id, embedding)
                                }
                            }
                        }
                    }
                }
                // Also store the transcription for this audio path
                manager.storeTranscription(audioPath, transcription)
            }
        } catch (e: Exception) {
            Log.e("NotesDataManager", "Error during transcription", e)
        }
    }
}
