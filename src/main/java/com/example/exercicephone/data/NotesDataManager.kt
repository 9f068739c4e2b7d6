/*
 * Keeps every note as one JSON array string under a single DataStore preferences key, which each
 * read or edit parses and rewrites whole, using a Gson instance that stores LocalDateTime fields
 * as ISO local strings. Saving a note appends it after a keyword-based category guess. It then
 * starts background coroutines that ask the OpenAI and embedding managers for a category, an audio
 * transcript and an embedding, and each of these writes back by note id inside its own edit.
 * Keyword search and per-person lookup read a single snapshot of the stored list, because the
 * DataStore flow never completes. Transcripts are also cached in SharedPreferences keyed by audio
 * path, and audio files live in a notes_audio folder under the app's files directory.
 */
package com.example.exercicephone.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.exercicephone.data.models.Note
import com.example.exercicephone.data.models.NoteCategory
import com.example.exercicephone.data.models.NoteSearchResult
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

/**
 * The context reaches the DataStore, SharedPreferences and the files directory, and it is also
 * handed to both API managers.
 */
class NotesDataManager(internal val context: Context) {
    
    companion object {
        private const val TAG = "NotesDataManager"
    }
    
    /**
     * Registering the adapter makes createdAt and updatedAt round-trip as strings. Every parse and
     * write in this class goes through this one instance, so stored dates stay in a single format.
     */
    internal val gson: Gson = GsonBuilder()
        .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeAdapter())
        .create()
    
    /**
     * The whole note list lives under this key, and each edit reads, changes and rewrites the full
     * array. DataStore runs edit blocks one at a time against the latest stored value, so a
     * background task that edits by id also sees changes other tasks wrote after it started.
     */
    internal val NOTES_KEY = stringPreferencesKey("notes_list")
    
    /**
     * hasApiKey on this manager gates the API category, the transcription and the retranscription
     * paths.
     */
    internal val openAIManager = OpenAIManager(context)
    /**
     * Used only to produce embeddings; its hasApiKey check is separate from the one on
     * openAIManager.
     */
    internal val embeddingManager = EmbeddingManager(context)
    
    // Flow des notes
    val notesFlow: Flow<List<Note>> = context.notesDataStore.data
        .map { preferences ->
            val notesJson = preferences[NOTES_KEY] ?: "[]"
            val type = object : TypeToken<List<Note>>() {}.type
            // A missing key falls back to "[]", and the elvis covers Gson returning null (for
            // instance on an empty string). Subscribers therefore get an empty list rather than
            // null. Every emission re-parses the full array.
            gson.fromJson(notesJson, type) ?: emptyList()
        }
    
    // Recherche simple sans API (basée sur mots-clés)
    suspend fun searchNotes(query: String): NoteSearchResult {
        // Filled inside collect because take(1) ends the collection after the first stored value,
        // so the method returns instead of waiting forever.
        val matchingNotes = mutableListOf<Note>()
        // Lowercasing both sides makes the match case-insensitive. An empty query is contained in
        // every string, so it matches every stored note.
        val searchQuery = query.lowercase()
        
        // Lit l'état actuel une seule fois (le flux du DataStore ne se termine jamais)
        context.notesDataStore.data
            .map { preferences -> preferences[NOTES_KEY] ?: "[]" }
            .take(1)
            .collect { notesJson ->
                val type = object : TypeToken<List<Note>>() {}.type
                // A note matches when the query is a substring of its content, of any tag or of
                // any implicit reference; for example, the query "ana" matches the tag "Banana".
                val notes: List<Note> = gson.fromJson(notesJson, type) ?: emptyList()
                
                // Recherche dans le contenu et les tags
                matchingNotes.addAll(
                    notes.filter { note ->
                        note.content.lowercase().contains(searchQuery) ||
                        note.tags.any { it.lowercase().contains(searchQuery) } ||
                        note.implicitReferences.any { it.lowercase().contains(searchQuery) }
                    }
                )
            }
        
        // Génère un résumé simple
        val summary = generateSummary(query, matchingNotes)
        
        // The returned notes are sorted newest first by createdAt, but the summary was built from
        // the unsorted list, so its sections and previews follow stored order. categories counts
        // matches per category; two TASK notes and one IDEA give {TASK=2, IDEA=1}.
        return NoteSearchResult(
            query = query,
            notes = matchingNotes.sortedByDescending { it.createdAt },
            summary = summary,
            categories = matchingNotes.groupingBy { it.category }.eachCount()
        )
    }
    
    private fun generateSummary(query: String, notes: List<Note>): String {
        // With no match, the summary is only this fixed sentence.
        if (notes.isEmpty()) return "Aucune note trouvée pour '$query'"
        
        val summary = StringBuilder()
        summary.append("📝 ${notes.size} note(s) sur '$query':\n\n")
        
        // Classe par catégorie
        val byCategory = notes.groupBy { it.category }
        
        // groupBy keeps categories in order of first appearance, so the section order follows the
        // first matching note of each category.
        byCategory.forEach { (category, categoryNotes) ->
            val emoji = when (category) {
                // Categories without their own symbol here, such as GENERAL, fall to the else
                // branch.
                NoteCategory.PERSON -> "👤"
                NoteCategory.PROJECT -> "📂"
                NoteCategory.IDEA -> "💡"
                NoteCategory.MEETING -> "🤝"
                NoteCategory.TASK -> "✅"
                NoteCategory.REMINDER -> "🔔"
                else -> "📌"
            }
            
            // The heading uses the enum constant's name and the full count, e.g. "TASK (2):",
            // followed by the previews.
            summary.append("$emoji ${category.name} (${categoryNotes.size}):\n")
            
            // At most three previews per category are shown, while the heading still gives the
            // full count; five TASK notes give "TASK (5)" with three bullets.
            categoryNotes.take(3).forEach { note ->
                val preview = if (note.content.length > 100) {
                    // Content over 100 characters is cut to its first 100 plus "...", so a
                    // 150-character note shows 103 characters. Content of exactly 100 characters
                    // is shown whole.
                    note.content.take(100) + "..."
                } else {
                    note.content
                }
                summary.append("• $preview\n")
                // The date reads day/month/year followed by 24-hour time. A new formatter is built
                // for each preview.
                summary.append("  📅 ${note.createdAt.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))}\n")
            }
            
            summary.append("\n")
        }
        
        return summary.toString()
    }
    
    // Sauvegarde une note
    suspend fun saveNote(note: Note) {
        // Only a GENERAL note with an OpenAI key takes this branch. It gets the keyword category
        // at once, is written here, and receives the API category later in the background. A note
        // saved with any other category keeps that category unchanged.
        val noteToSave = if (note.category == NoteCategory.GENERAL && openAIManager.hasApiKey()) {
            // Catégorie basique immédiate, puis classification par l'API en arrière-plan
            val classifiedNote = note.copy(category = detectCategory(note.content))
            context.notesDataStore.edit { preferences ->
                val currentJson = preferences[NOTES_KEY] ?: "[]"
                val type = object : TypeToken<MutableList<Note>>() {}.type
                val notes: MutableList<Note> = gson.fromJson(currentJson, type) ?: mutableListOf()
                notes.add(classifiedNote)
                preferences[NOTES_KEY] = gson.toJson(notes)
            }
            // GlobalScope lets the classification outlive the caller. The task finds the stored
            // copy by id, so if the note is deleted in the meantime there is nothing to update.
            GlobalScope.launch {
                classifyNoteWithAI(classifiedNote)
            }
            // The keyword-classified copy is what the later audio and embedding tasks receive.
            classifiedNote
        } else {
            // Without a key, a GENERAL note only gets the keyword guess, which can itself stay
            // GENERAL.
            val baseNote = if (note.category == NoteCategory.GENERAL) {
                // Détecte la catégorie basique sans API
                note.copy(category = detectCategory(note.content))
            } else {
                note
            }
            baseNote
        }

        // This test is the negation of the first branch's test, so the note is appended exactly
        // once, here when the first branch did not write it. No id check is made, so saving the
        // same id twice stores two entries.
        if (note.category != NoteCategory.GENERAL || !openAIManager.hasApiKey()) {
            context.notesDataStore.edit { preferences ->
                val currentJson = preferences[NOTES_KEY] ?: "[]"
                val type = object : TypeToken<MutableList<Note>>() {}.type
                val notes: MutableList<Note> = gson.fromJson(currentJson, type) ?: mutableListOf()
                notes.add(noteToSave)
                preferences[NOTES_KEY] = gson.toJson(notes)
            }
        }

        // Launch async tasks after the note has been saved
        if (noteToSave.audioPath != null && openAIManager.hasApiKey()) {
            // Transcription starts only for notes with an audio path and an OpenAI key, and it
            // replaces the content later, located by id.
            android.util.Log.d("NotesDataManager", "Launching transcription for audio: ${noteToSave.audioPath}")
            GlobalScope.launch {
                transcribeAndUpdateNote(noteToSave)
            }
        }
        // The embedding is requested from the content as saved here, and only when the note has
        // none and the embedding manager has its own key.
        if (noteToSave.embedding == null && embeddingManager.hasApiKey()) {
            GlobalScope.launch {
                generateAndSaveEmbedding(noteToSave)
            }
        }
    }
    
    // Génère l'embedding de manière asynchrone
    internal suspend fun generateAndSaveEmbedding(note: Note) {
        // Runs on the IO dispatcher. Any exception from the request or the write is logged and
        // swallowed, which leaves the note without an embedding.
        withContext(Dispatchers.IO) {
            try {
                // A null embedding from the manager means nothing is written.
                val embedding = embeddingManager.generateOpenAIEmbedding(note.content)
                
                // Met à jour la note avec son embedding. If the note was deleted before the
                // embedding arrived, nothing is written back; what other background tasks wrote
                // meanwhile (the category from the API, a transcription) is kept.
                embedding?.let { updateNoteEmbedding(note.id, it) }
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Embedding generation failed for note ${note.id}: ${e.message}", e)
            }
        }
    }
    
    // Enregistre l'embedding calculé pour une note
    suspend fun updateNoteEmbedding(noteId: String, embedding: List<Float>) {
        // An unknown id leaves preferences untouched. With duplicated ids, only the first entry
        // gets the embedding.
        context.notesDataStore.edit { preferences ->
            val currentJson = preferences[NOTES_KEY] ?: "[]"
            val type = object : TypeToken<MutableList<Note>>() {}.type
            val notes: MutableList<Note> = gson.fromJson(currentJson, type) ?: mutableListOf()
            val index = notes.indexOfFirst { it.id == noteId }
            if (index != -1) {
                notes[index] = notes[index].copy(embedding = embedding)
                preferences[NOTES_KEY] = gson.toJson(notes)
            }
        }
    }

    // Classifie une note avec l'API OpenAI
    internal suspend fun classifyNoteWithAI(note: Note) = withContext(Dispatchers.IO) {
        // The API call happens outside the edit block, so no DataStore transaction is open during
        // the request. The category is then set on the latest stored entry, which keeps any fields
        // written since.
        val newCategory = openAIManager.classifyNote(note.content)
        
        // Update the note in storage if category was found
        if (newCategory != null) {
            context.notesDataStore.edit { preferences ->
                val currentJson = preferences[NOTES_KEY] ?: "[]"
                val type = object : TypeToken<List<Note>>() {}.type
                val notes: MutableList<Note> = gson.fromJson(currentJson, type) ?: mutableListOf()
                
                val index = notes.indexOfFirst { it.id == note.id }
                if (index != -1) {
                    // Update the category directly in storage
                    notes[index] = notes[index].copy(category = newCategory)
                    preferences[NOTES_KEY] = gson.toJson(notes)
                }
            }
        }
        
        // Returns the API's category, or null when it gave none; in that case the keyword category
        // stays in storage.
        newCategory
    }
    
    // Récupère les notes pour une personne spécifique
    suspend fun getNotesForPerson(personName: String): List<Note> {
        // Uses the same single-snapshot read and case-insensitive substring match as the keyword
        // search, over content, implicit references and tags, but returns only the list.
        val matchingNotes = mutableListOf<Note>()
        
        // Lit l'état actuel une seule fois (le flux du DataStore ne se termine jamais)
        context.notesDataStore.data
            .map { preferences -> preferences[NOTES_KEY] ?: "[]" }
            .take(1)
            .collect { notesJson ->
                val type = object : TypeToken<List<Note>>() {}.type
                val notes: List<Note> = gson.fromJson(notesJson, type) ?: emptyList()
                
                // Recherche dans le contenu et les références implicites
                val nameLower = personName.lowercase()
                matchingNotes.addAll(
                    notes.filter { note ->
                        note.content.lowercase().contains(nameLower) ||
                        note.implicitReferences.any { it.lowercase().contains(nameLower) } ||
                        note.tags.any { it.lowercase().contains(nameLower) }
                    }
                )
            }
        
        // The sort is stable, so notes with equal createdAt keep their stored order.
        return matchingNotes.sortedByDescending { it.createdAt }
    }
    
    // Update an existing note with new content
    suspend fun updateNote(noteId: String, newContent: String) {
        // The content is replaced and updatedAt is set to now; an unknown id writes nothing.
        // Category, embedding and alternativeContent keep their stored values and are not
        // recomputed from the new text.
        context.notesDataStore.edit { preferences ->
            val currentJson = preferences[NOTES_KEY] ?: "[]"
            val type = object : TypeToken<MutableList<Note>>() {}.type
            val notes: MutableList<Note> = gson.fromJson(currentJson, type) ?: mutableListOf()
            
            // Find and update the note
            val index = notes.indexOfFirst { it.id == noteId }
            if (index != -1) {
                notes[index] = notes[index].copy(content = newContent, updatedAt = LocalDateTime.now())
                preferences[NOTES_KEY] = gson.toJson(notes)
            }
        }
    }
    
    /**
     * Unlike the updates, this removes every entry with the id, so duplicates go together. It also
     * rewrites the list even when nothing matched.
     */
    suspend fun deleteNote(noteId: String) {
        context.notesDataStore.edit { preferences ->
            val currentJson = preferences[NOTES_KEY] ?: "[]"
            val type = object : TypeToken<MutableList<Note>>() {}.type
            val notes: MutableList<Note> = gson.fromJson(currentJson, type) ?: mutableListOf()
            
            // Remove the note with the given ID
            notes.removeAll { it.id == noteId }
            
            preferences[NOTES_KEY] = gson.toJson(notes)
        }
    }
    
    // Get audio files directory
    fun getAudioDirectory(): File {
        // The folder is created on first use under the app's private files directory, and later
        // calls return the existing folder.
        val audioDir = File(context.filesDir, "notes_audio")
        if (!audioDir.exists()) {
            audioDir.mkdirs()
        }
        return audioDir
    }

    // Path of a new recording in the audio directory: note_<yyyyMMdd>_<last six digits of the epoch millis>.m4a
    fun createAudioFilePath(): String {
        val dateStr = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        // The date uses the default locale. Epoch millis ending in 654321 give
        // note_<date>_654321.m4a; these last six digits repeat every 1,000,000 ms.
        return File(getAudioDirectory(), "note_${dateStr}_${System.currentTimeMillis().toString().takeLast(6)}.m4a").absolutePath
    }
    
    // Get a note by its ID
    suspend fun getNoteById(noteId: String): Note? {
        // Reads one value of notesFlow. It returns null when no note has the id, or the first note
        // when several do.
        val notes = notesFlow.first()
        return notes.find { it.id == noteId }
    }
    
    // Update a complete note object
    suspend fun updateNote(updatedNote: Note) {
        // Replaces the stored entry wholesale with the caller's object. Any category, embedding or
        // transcript that a background task wrote after the caller read the note takes the
        // caller's values instead. An unknown id writes nothing.
        context.notesDataStore.edit { preferences ->
            val currentJson = preferences[NOTES_KEY] ?: "[]"
            val type = object : TypeToken<MutableList<Note>>() {}.type
            val notes: MutableList<Note> = gson.fromJson(currentJson, type) ?: mutableListOf()
            
            // Find and update the note
            val index = notes.indexOfFirst { it.id == updatedNote.id }
            if (index != -1) {
                notes[index] = updatedNote
                preferences[NOTES_KEY] = gson.toJson(notes)
            }
        }
    }
    
    // Transcribe a note with Whisper API and update its content
    internal suspend fun transcribeAndUpdateNote(note: Note) {
        // The audio path and the key are checked again here; if either is missing, the call ends
        // with a log line and the note is not touched.
        withContext(Dispatchers.IO) {
            android.util.Log.d("NotesDataManager", "transcribeAndUpdateNote started for note: ${note.id}")
            android.util.Log.d("NotesDataManager", "  Audio path: ${note.audioPath}")
            android.util.Log.d("NotesDataManager", "  Has API key: ${openAIManager.hasApiKey()}")
            android.util.Log.d("NotesDataManager", "  Current content: ${note.content.take(50)}")
            
            if (note.audioPath == null || !openAIManager.hasApiKey()) {
                android.util.Log.d("NotesDataManager", "Skipping transcription - no audio or no API key")
                return@withContext
            }
            
            try {
                // Check if audio file exists
                val audioFile = File(note.audioPath)
                // A missing file also ends the call without touching the note.
                if (!audioFile.exists()) {
                    android.util.Log.e("NotesDataManager", "Audio file does not exist: ${note.audioPath}")
                    return@withContext
                }
                
                android.util.Log.d("NotesDataManager", "Audio file found: ${audioFile.length()} bytes")
                android.util.Log.d("NotesDataManager", "Calling OpenAI Whisper API...")
                
                // A null result is logged and leaves the note as it is. Exceptions from the call
                // or the write are caught and logged below.
                val transcript = openAIManager.transcribeAudio(note.audioPath)
                
                android.util.Log.d("NotesDataManager", "Transcription result: ${if (transcript != null) "SUCCESS" else "NULL"}")
                if (transcript != null) {
                    // The transcript is cached before the DataStore edit, so it stays cached even
                    // if the note was deleted in the meantime.
                    android.util.Log.d("NotesDataManager", "Transcript preview: ${transcript.take(100)}...")
                    
                    // Store transcription for future use
                    storeTranscription(note.audioPath, transcript)
                    
                    // Update the note with transcript
                    context.notesDataStore.edit { preferences ->
                        val currentJson = preferences[NOTES_KEY] ?: "[]"
                        val type = object : TypeToken<MutableList<Note>>() {}.type
                        val notes: MutableList<Note> = gson.fromJson(currentJson, type) ?: mutableListOf()
                        
                        val index = notes.indexOfFirst { it.id == note.id }
                        if (index != -1) {
                            android.util.Log.d("NotesDataManager", "Updating note ${note.id} with transcription")
                            // Both content and alternativeContent take the transcript, replacing
                            // the note's previous text. Other fields stay as stored.
                            notes[index] = notes[index].copy(
                                content = transcript,
                                alternativeContent = transcript
                            )
                            preferences[NOTES_KEY] = gson.toJson(notes)
                            android.util.Log.d("NotesDataManager", "✅ Note successfully updated with transcription")
                        } else {
                            android.util.Log.e("NotesDataManager", "Note not found: ${note.id}")
                        }
                    }
                } else {
                    android.util.Log.e("NotesDataManager", "❌ Transcription failed - API returned null")
                }
            } catch (e: Exception) {
                android.util.Log.e("NotesDataManager", "❌ Transcription error: ${e.message}")
                e.printStackTrace()
            }
        }
    }
    
    // Store transcription for an audio file
    internal fun storeTranscription(audioPath: String, transcription: String) {
        // The key is "transcript_" plus the path's String.hashCode, so a lookup must use the exact
        // same path string. apply commits in memory at once and writes to disk asynchronously.
        val transcriptionPrefs = context.getSharedPreferences("AudioTranscriptions", Context.MODE_PRIVATE)
        transcriptionPrefs.edit()
            .putString("transcript_${audioPath.hashCode()}", transcription)
            .apply()
    }
    
    // Retrieve stored transcription for an audio path
    fun getStoredTranscription(audioPath: String): String? {
        val transcriptionPrefs = context.getSharedPreferences("AudioTranscriptions", Context.MODE_PRIVATE)
        // Returns null when no transcript was cached for this path.
        val result = transcriptionPrefs.getString("transcript_${audioPath.hashCode()}", null)
        android.util.Log.d("NotesDataManager", "getStoredTranscription for $audioPath: ${result?.take(100) ?: "NULL"}")
        return result
    }
    
    // Re-transcribe corrupted audio files and update existing notes
    suspend fun retranscribeNote(noteId: String) {
        withContext(Dispatchers.IO) {
            android.util.Log.d("NotesDataManager", "=== RETRANSCRIPTION REQUESTED ===")
            android.util.Log.d("NotesDataManager", "Note ID: $noteId")
            
            // The note is read once here to find its audio; the rewrite copies the stored entry.
            val note = getNoteById(noteId)
            // A missing note, a note without audio, or no OpenAI key all lead to the else log
            // line. Unlike transcribeAndUpdateNote, the file's existence is not checked before
            // transcribeAudio is called.
            if (note?.audioPath != null && openAIManager.hasApiKey()) {
                android.util.Log.d("NotesDataManager", "Starting retranscription for: ${note.audioPath}")
                try {
                    val transcript = openAIManager.transcribeAudio(note.audioPath)
                    if (transcript != null) {
                        android.util.Log.d("NotesDataManager", "✅ Retranscription successful: ${transcript.take(100)}...")
                        
                        // Store the new transcription
                        storeTranscription(note.audioPath, transcript)
                        
                        // Update the note with proper transcription
                        context.notesDataStore.edit { preferences ->
                            val currentJson = preferences[NOTES_KEY] ?: "[]"
                            val type = object : TypeToken<MutableList<Note>>() {}.type
                            val notes: MutableList<Note> = gson.fromJson(currentJson, type) ?: mutableListOf()
                            val index = notes.indexOfFirst { it.id == noteId }
                            if (index != -1) {
                                // Same rewrite as a first transcription: content and
                                // alternativeContent both take the new text, located by id in the
                                // latest stored list.
                                notes[index] = notes[index].copy(
                                    content = transcript,
                                    alternativeContent = transcript
                                )
                                preferences[NOTES_KEY] = gson.toJson(notes)
                            }
                        }
                        
                        android.util.Log.d("NotesDataManager", "✅ Note updated with new transcription")
                    } else {
                        android.util.Log.e("NotesDataManager", "❌ Retranscription failed - no response from API")
                    }
                } catch (e: Exception) {
                    android.util.Log.e("NotesDataManager", "❌ Retranscription error: ${e.message}")
                    e.printStackTrace()
                }
            } else {
                android.util.Log.e("NotesDataManager", "❌ Cannot retranscribe - no note, audio path, or API key")
            }
        }
    }
    
    // Classification basique sans API
    internal fun detectCategory(content: String): NoteCategory {
        // The checks run in this order and the first hit wins, so "Réunion projet" gives MEETING
        // rather than PROJECT. Matching is by substring, so "faire" inside a longer word also
        // gives TASK. Text with none of these words stays GENERAL.
        val lower = content.lowercase()
        
        return when {
            lower.contains("meeting") || lower.contains("réunion") -> NoteCategory.MEETING
            lower.contains("idée") || lower.contains("idea") -> NoteCategory.IDEA
            lower.contains("projet") || lower.contains("project") -> NoteCategory.PROJECT
            lower.contains("todo") || lower.contains("task") || lower.contains("faire") -> NoteCategory.TASK
            lower.contains("rappel") || lower.contains("reminder") -> NoteCategory.REMINDER
            else -> NoteCategory.GENERAL
        }
    }

    // Migration des fichiers audio vers le nouveau format
    suspend fun migrateAudioFilesToNewFormat(): Int = withContext(Dispatchers.IO) {
        // Counts the files that reached the replace step and returns that count; zero when no
        // stored note has audio above the threshold.
        var convertedCount = 0
        
        // Lire toutes les notes (une seule fois : le flux du DataStore ne se termine jamais)
        context.notesDataStore.data.take(1).collect { preferences ->
            val notesJson = preferences[NOTES_KEY] ?: "[]"
            val type = object : TypeToken<List<Note>>() {}.type
            // Only one snapshot of the stored notes is read. The notes are never rewritten,
            // because each file keeps its path.
            val notes: List<Note> = gson.fromJson(notesJson, type) ?: emptyList()
            
            // Trouver les notes avec des fichiers audio anciens
            notes.forEach { note ->
                note.audioPath?.let { audioPath ->
                    val audioFile = File(audioPath)
                    if (audioFile.exists()) {
                        // Les fichiers volumineux sont considérés comme étant à l'ancien format
                        val sizeInMB = audioFile.length() / (1024.0 * 1024.0)
                        // The threshold is in MiB: 1,000,000 bytes is about 0.95 and is processed,
                        // while 900,000 bytes is about 0.86 and is skipped.
                        if (sizeInMB > 0.9) {
                            try {
                                // Créer un nouveau nom de fichier temporaire
                                val tempFile = File(audioFile.parent, "${audioFile.name}_temp")
                                
                                // Copier le fichier (pour l'instant juste copier, la vraie conversion nécessiterait ffmpeg)
                                audioFile.copyTo(tempFile, overwrite = true)
                                
                                // Remplacer l'ancien fichier
                                if (tempFile.exists()) {
                                    // The original is deleted only once the copy exists, and then
                                    // the copy takes back the original name; the bytes are copied
                                    // unchanged. A failure on one file is logged, and the loop
                                    // moves on to the next note.
                                    audioFile.delete()
                                    tempFile.renameTo(audioFile)
                                    convertedCount++
                                }
                            } catch (e: Exception) {
                                android.util.Log.e(TAG, "Audio migration failed for $audioPath: ${e.message}", e)
                            }
                        }
                    }
                }
            }
        }
        
        return@withContext convertedCount
    }

    // Sérialise les dates au format ISO local
    private class LocalDateTimeAdapter : JsonSerializer<LocalDateTime>, JsonDeserializer<LocalDateTime> {
        /**
         * ISO_LOCAL_DATE_TIME writes a date and time with no offset or zone, such as ...T10:15:30,
         * with fractional seconds only when present.
         */
        private val formatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME

        override fun serialize(src: LocalDateTime?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            return JsonPrimitive(src?.format(formatter))
        }

        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LocalDateTime? {
            // A date string that fails to parse becomes the current time, so that note's date
            // changes to the load time, and a createdAt replaced this way sorts it as newest.
            return json?.asString?.let {
                try {
                    LocalDateTime.parse(it, formatter)
                } catch (e: Exception) {
                    // Date illisible : on retombe sur l'instant présent
                    LocalDateTime.now()
                }
            }
        }
    }
}
