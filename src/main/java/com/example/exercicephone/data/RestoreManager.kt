/*
 * Restores the app's data from a ZIP backup. restoreFromBackup extracts the archive into a new
 * cache directory, parses backup_data.json with Gson into BackupData, then wipes the current
 * stores. It then rewrites notes, journals, routines and related items, and preferences in that
 * order, reporting eight progress steps. Audio files are copied from the extracted tree into
 * filesDir/notes_audio or filesDir/journal_audio, and their transcriptions go into the
 * "AudioTranscriptions" preferences under a key built from the path hash. previewBackup uses the
 * same extraction and parsing to return counts without writing any data.
 */
package com.example.exercicephone.data

import android.content.Context
import android.util.Log
import com.example.exercicephone.data.models.BackupContent
import com.example.exercicephone.data.models.BackupData
import com.example.exercicephone.data.models.BackupInfo
import com.example.exercicephone.data.models.Emotion
import com.example.exercicephone.data.models.EnergyLevel
import com.example.exercicephone.data.models.JournalEntry
import com.example.exercicephone.data.models.JournalsBackup
import com.example.exercicephone.data.models.MoodLevel
import com.example.exercicephone.data.models.Note
import com.example.exercicephone.data.models.NoteCategory
import com.example.exercicephone.data.models.NotesBackup
import com.example.exercicephone.data.models.RestoreResult
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Restaure les données de l'application depuis une archive ZIP de sauvegarde.
 * - Efface toutes les données existantes avant restauration (mode "wipe")
 * - Sauvegarde les notes dans DataStore et les journaux dans SharedPreferences
 */
class RestoreManager(private val context: Context) {

    companion object {
        private const val TAG = "RestoreManager"
    }

    /**
     * Pretty printing also shapes the journal JSON that restoreJournals writes into
     * SharedPreferences, so stored values contain newlines and indentation; Gson parses them the
     * same way.
     */
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    /**
     * Every collaborator is built from the same context. dataManager receives routines, exercises,
     * sessions, projects and objectives, prefsManager receives the API key, and notesDataManager
     * handles note deletes and saves.
     */
    private val dataManager = DataManager(context)
    private val prefsManager = AppPreferencesManager(context)
    private val journalDataManager = JournalDataManager(context)
    private val notesDataManager = NotesDataManager(context)

    /**
     * Restaure depuis un objet BackupInfo
     */
    suspend fun restoreFromBackupInfo(
        backupInfo: BackupInfo,
        onProgress: (step: Int, total: Int, message: String) -> Unit = { _, _, _ -> }
    ): RestoreResult {
        // An explicit filePath wins; otherwise the file name is resolved inside BackupManager's
        // backup directory. Nothing is checked here, because restoreFromBackup returns Error for a
        // missing file.
        val backupFile = if (backupInfo.filePath != null) {
            File(backupInfo.filePath)
        } else {
            val backupManager = BackupManager(context)
            File(backupManager.getBackupDirectory(), backupInfo.fileName)
        }
        // The progress callback is passed through unchanged, so callers of either entry point see
        // the same eight steps.
        return restoreFromBackup(backupFile, onProgress)
    }

    /**
     * ✅ RESTAURATION PRINCIPALE - Mode "Wipe & Restore"
     * Efface toutes les données existantes, puis restaure depuis le ZIP
     */
    suspend fun restoreFromBackup(
        backupFile: File,
        onProgress: (step: Int, total: Int, message: String) -> Unit = { _, _, _ -> }
    ): RestoreResult = withContext(Dispatchers.IO) {
        // Declared outside the try so the finally block can delete the directory even when
        // extraction or parsing throws.
        var tempDir: File? = null
        try {
            Log.d(TAG, "🔄 Starting restore from: ${backupFile.name}")
            
            // This early return happens before any temporary directory exists, so there is nothing
            // to clean up.
            if (!backupFile.exists()) {
                return@withContext RestoreResult.Error("Fichier de sauvegarde introuvable")
            }

            // Étape 1: Extraire le ZIP dans un dossier temporaire
            onProgress(1, 8, "Extraction du ZIP...")
            // Each call gets its own directory under cacheDir, named from the current time in
            // milliseconds.
            tempDir = createTempRestoreDir()
            extractZip(backupFile, tempDir)

            // Étape 2: Lire backup_data.json
            onProgress(2, 8, "Lecture des données...")
            // The JSON must sit at the root of the archive; an archive that lacks it fails before
            // any data is touched.
            val jsonFile = File(tempDir, "backup_data.json")
            if (!jsonFile.exists()) {
                return@withContext RestoreResult.Error("Fichier backup_data.json introuvable dans l'archive")
            }

            val jsonContent = jsonFile.readText()
            // Gson builds the object reflectively, so a JSON without a "data" object leaves that
            // field null even though the Kotlin type may not allow it; the guard below catches
            // that case.
            val backupData = gson.fromJson(jsonContent, BackupData::class.java)

            Log.d(TAG, "📦 Backup version: ${backupData.version}, date: ${backupData.backupDate}")

            // Every check up to here runs before clearAllData, so an unreadable or malformed
            // archive leaves the current data in place.
            if (backupData?.data == null) {
                return@withContext RestoreResult.Error("Fichier backup_data.json invalide")
            }

            // Étape 3: Effacer toutes les données existantes (mode wipe)
            onProgress(3, 8, "Effacement des données existantes...")
            // Data is cleared only after the archive has been read and parsed. Any failure after
            // this point leaves the existing data already removed.
            clearAllData()

            // Étape 4: Restaurer les notes vers DataStore
            onProgress(4, 8, "Restauration des notes...")
            // Notes and journals skip entries that fail individually rather than aborting, and
            // each returns only the number actually saved.
            val notesRestored = restoreNotes(backupData.data.notes, tempDir)

            // Étape 5: Restaurer les journaux
            onProgress(5, 8, "Restauration des journaux...")
            val journalsRestored = restoreJournals(backupData.data.journals, tempDir)

            // Étape 6: Restaurer les routines et exercices
            onProgress(6, 8, "Restauration des routines et exercices...")
            // This step has no per-item catch, so an exception from dataManager falls to the outer
            // catch and the call returns Error after the wipe.
            val othersRestored = restoreRoutinesAndExercises(backupData.data)

            // Étape 7: Restaurer les préférences
            onProgress(7, 8, "Restauration des préférences...")
            // Preferences are applied but not added to the restored total.
            restorePreferences(backupData.data.preferences)

            // Étape 8: Nettoyer
            onProgress(8, 8, "Finalisation...")
            tempDir.deleteRecursively()

            // Example: 3 notes, 2 journals and 4 routines or exercises give Success(9).
            val totalRestored = notesRestored + journalsRestored + othersRestored
            Log.d(TAG, "✅ Restore completed successfully: $totalRestored items restored")
            Log.d(TAG, "⚠️ APP RESTART REQUIRED to load restored data")

            RestoreResult.Success(totalRestored)

        } catch (e: Exception) {
            Log.e(TAG, "❌ Restore failed", e)
            // The exception is kept in the result alongside the message, so callers can inspect
            // the cause.
            RestoreResult.Error("Erreur lors de la restauration: ${e.message}", e)
        } finally {
            // Runs on every exit path, including the early returns after extraction; deleting a
            // directory already removed on success does nothing harmful.
            tempDir?.deleteRecursively()
        }
    }

    /**
     * ✅ Efface TOUTES les données existantes (mode wipe)
     */
    private suspend fun clearAllData() = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "🗑️ Clearing all existing data...")

            // 1. Notes (DataStore) - Delete the entire DataStore file
            val notesDataStoreFile = File(context.filesDir, "datastore/notes_prefs.preferences_pb")
            // Deleting the file removes the persisted notes. A DataStore instance already open in
            // this process can still hold them in memory, and the per-note pass below deals with
            // that.
            if (notesDataStoreFile.exists()) {
                notesDataStoreFile.delete()
                Log.d(TAG, "✅ Notes DataStore file deleted")
            }
            
            // 1b. Also clear notes cache (best effort)
            try {
                // first() takes the flow's current list, and each note is deleted by id. Failures
                // are only logged, so the wipe goes on to the other stores.
                val allNotes = notesDataManager.notesFlow.first()
                Log.d(TAG, "Found ${allNotes.size} notes in cache to delete")
                allNotes.forEach { note ->
                    notesDataManager.deleteNote(note.id)
                }
                Log.d(TAG, "✅ Cleared ${allNotes.size} notes from DataStore cache")
            } catch (e: Exception) {
                Log.w(TAG, "Could not clear notes cache: ${e.message}")
            }
            Log.d(TAG, "✅ Notes cleared")

            // 3. Journaux (SharedPreferences "JournalData")
            val journalsPrefs = context.getSharedPreferences("JournalData", Context.MODE_PRIVATE)
            // apply() clears the in-memory map at once and writes to disk in the background, so
            // the journal writes made later in restoreJournals start from an empty store.
            journalsPrefs.edit().clear().apply()
            Log.d(TAG, "✅ Journals cleared")

            // 4. Transcriptions vocales (SharedPreferences "AudioTranscriptions")
            val transcriptionsPrefs = context.getSharedPreferences("AudioTranscriptions", Context.MODE_PRIVATE)
            transcriptionsPrefs.edit().clear().apply()
            Log.d(TAG, "✅ Transcriptions cleared")

            // 5. Routines et exercices (SharedPreferences "HealthApp")
            val healthPrefs = context.getSharedPreferences("HealthApp", Context.MODE_PRIVATE)
            // Only these five keys are removed; any other keys in "HealthApp" survive the restore.
            healthPrefs.edit().apply {
                remove("routines")
                remove("custom_exercises")
                remove("custom_sessions")
                remove("projects")
                remove("objectives")
            }.apply()
            Log.d(TAG, "✅ Routines, exercises, sessions, projects, objectives cleared")

            // 6. Fichiers audio (notes_audio et journal_audio) - Delete all files only
            val notesAudioDir = File(context.filesDir, "notes_audio")
            val journalAudioDir = File(context.filesDir, "journal_audio")
            
            // listFiles returns null when the directory does not exist, and the safe call then
            // skips it. Only direct children are deleted; the directories themselves stay.
            notesAudioDir.listFiles()?.forEach { file ->
                file.delete()
            }
            journalAudioDir.listFiles()?.forEach { file ->
                file.delete()
            }
            Log.d(TAG, "✅ Audio files cleared")

            // 7. Chat history (SharedPreferences "chat_history")
            val chatPrefs = context.getSharedPreferences("chat_history", Context.MODE_PRIVATE)
            // Chat history is cleared, but no later step in this class writes it back.
            chatPrefs.edit().clear().apply()
            Log.d(TAG, "✅ Chat history cleared")

            Log.d(TAG, "🎉 All data cleared successfully")

        } catch (e: Exception) {
            Log.e(TAG, "❌ Error clearing data", e)
            // Rethrown so restoreFromBackup returns Error and stops before restoring.
            throw e
        }
    }

    /**
     * Extrait un fichier ZIP vers un dossier
     */
    private fun extractZip(zipFile: File, destDir: File) {
        // The trailing separator stops a sibling such as "restore_temp_1x" from matching the
        // prefix of "restore_temp_1".
        val destPath = destDir.canonicalPath + File.separator
        ZipFile(zipFile).use { zip ->
            zip.entries().asSequence().forEach { entry ->
                val outputFile = File(destDir, entry.name)

                // Ignore entries that would resolve outside destDir
                if (!outputFile.canonicalPath.startsWith(destPath)) {
                    // Example: with destDir /cache/restore_temp_1, the entry "../evil" resolves to
                    // /cache/evil, fails the prefix test and is skipped without being written.
                    return@forEach
                }
                
                // A ZIP can list a file before its folder, so file entries create their parent
                // directories as well.
                if (entry.isDirectory) {
                    outputFile.mkdirs()
                } else {
                    outputFile.parentFile?.mkdirs()
                    // FileOutputStream truncates an existing file, so a repeated entry name keeps
                    // the last copy.
                    zip.getInputStream(entry).use { input ->
                        FileOutputStream(outputFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                    Log.d(TAG, "📂 Extracted: ${entry.name}")
                }
            }
        }
    }

    /**
     * ✅ Restaure les notes directement dans DataStore
     */
    private suspend fun restoreNotes(notesBackup: NotesBackup, tempDir: File): Int {
        // count comes from the backup's metadata and is only logged; the loop goes by items.
        Log.d(TAG, "📝 Restoring ${notesBackup.count} notes...")

        var restoredCount = 0

        notesBackup.items.forEach { noteItem ->
            // Convertir NoteBackupItem -> Note
            var restoredAudioPath: String? = null
            
            // A note with no audio path, or whose audio cannot be found, is restored with
            // audioPath null.
            if (noteItem.audioPath != null) {
                // noteItem.audioPath est comme "/data/user/0/com.example.exercicephone/files/notes_audio/note_abc.m4a"
                // Dans le ZIP, c'est stocké comme "notes_audio/note_abc.m4a" (chemin relatif à filesDir)
                val relativePath = if (noteItem.audioPath.contains("/notes_audio/")) {
                    "notes_audio/" + noteItem.audioPath.substringAfterLast("/")
                } else {
                    // Paths without "/notes_audio/" are used as given, relative to tempDir, and
                    // isWithinDir below rejects any that resolve outside it.
                    noteItem.audioPath
                }
                val audioFile = File(tempDir, relativePath)
                // Example: "/data/user/0/pkg/files/notes_audio/note_abc.m4a" becomes
                // tempDir/notes_audio/note_abc.m4a and is copied to
                // filesDir/notes_audio/note_abc.m4a.
                if (isWithinDir(tempDir, audioFile) && audioFile.exists()) {
                    // restoreAudioFile returns null if the copy fails, so the note then keeps no
                    // audio path.
                    restoredAudioPath = restoreAudioFile(audioFile, "notes_audio")
                    Log.d(TAG, "🎵 Restored audio: $relativePath -> $restoredAudioPath")
                } else {
                    Log.w(TAG, "⚠️ Audio file not found in backup: $relativePath (checked at ${audioFile.absolutePath})")
                }
            }

            // Stocker la transcription si présente
            if (restoredAudioPath != null && noteItem.audioTranscription != null) {
                // The transcription is keyed by the new absolute path, which is the one saved in
                // the Note. Without a restored file the text stays only inside the Note.
                storeTranscription(restoredAudioPath, noteItem.audioTranscription)
            }

            // Create Note object
            val note = try { Note(
                id = noteItem.id,
                content = noteItem.content,
                category = NoteCategory.valueOf(noteItem.category),
                tags = noteItem.tags,
                relatedTo = noteItem.relatedTo,
                audioPath = restoredAudioPath,
                audioTranscription = noteItem.audioTranscription,
                classifiedByAI = noteItem.classifiedByAI,
                createdAt = LocalDateTime.parse(noteItem.createdAt, DateTimeFormatter.ISO_DATE_TIME),
                updatedAt = LocalDateTime.parse(noteItem.updatedAt, DateTimeFormatter.ISO_DATE_TIME),
                embedding = noteItem.embedding
            ) } catch (e: Exception) {
                // Reached when NoteCategory.valueOf meets an unknown name or a date is not ISO
                // formatted; the note is skipped and not counted.
                Log.e(TAG, "❌ Error reading note ${noteItem.id}", e)
                return@forEach
            }

            // ✅ Save directly to DataStore using suspend function
            try {
                // This is a suspend call; a failed save is logged and not counted, and the loop
                // moves on to the next note.
                notesDataManager.saveNote(note)
                restoredCount++
                Log.d(TAG, "✅ Restored note: ${note.id}")
            } catch (e: Exception) {
                Log.e(TAG, "❌ Error restoring note ${note.id}", e)
            }
        }

        Log.d(TAG, "✅ Restored $restoredCount notes directly to DataStore")
        return restoredCount
    }

    /**
     * ✅ Restaure les journaux directement dans SharedPreferences "JournalData"
     */
    private suspend fun restoreJournals(journalsBackup: JournalsBackup, tempDir: File): Int {
        // count is metadata used only for logging; the loop goes by items.
        Log.d(TAG, "📔 Restoring ${journalsBackup.count} journal entries...")

        var restoredCount = 0

        journalsBackup.items.forEach { journalItem ->
            // Restaurer les fichiers audio
            val restoredAudioPaths = mutableListOf<String>()
            // Duplicates are found by file name alone. Example: audioPath "/x/journal_audio/a.m4a"
            // and audioPaths ["/y/a.m4a"] lead to one copy of a.m4a.
            val processedFiles = mutableSetOf<String>() // Track processed filenames to avoid duplicates
            
            // Collect all audio paths from JSON (audioPath and audioPaths)
            val allAudioPaths = mutableListOf<String>()
            // The single audioPath comes first, so the first restored path still matches it when
            // it exists.
            journalItem.audioPath?.let { allAudioPaths.add(it) }
            journalItem.audioPaths?.let { allAudioPaths.addAll(it) }
            
            // Restore each unique audio file
            allAudioPaths.forEach { originalPath ->
                // Extract just the filename from the original path
                // e.g.: "/data/user/0/pkg/files/journal_audio/journal_abc.m4a" -> "journal_abc.m4a"
                val fileName = originalPath.substringAfterLast("/")
                
                // The audio file is stored in journal_audio/ relative to tempDir
                val relativePathInZip = "journal_audio/$fileName"
                
                // Skip if we've already processed this file
                if (fileName in processedFiles) {
                    // Only the restore is skipped; the original path stays in allAudioPaths for
                    // the transcription keys below.
                    return@forEach
                }
                processedFiles.add(fileName)
                
                // The file is always looked up under journal_audio/ by name, whatever directory
                // the original path named.
                val audioFile = File(tempDir, relativePathInZip)
                if (isWithinDir(tempDir, audioFile) && audioFile.exists()) {
                    // Restore to the same directory and filename
                    val restoredPath = restoreAudioFile(audioFile, "journal_audio")
                    // A failed copy is left out, so the entry may end up with fewer paths than the
                    // backup listed.
                    if (restoredPath != null) {
                        restoredAudioPaths.add(restoredPath)
                        Log.d(TAG, "🎵 Restored journal audio: $fileName -> $restoredPath")
                    }
                } else {
                    Log.w(TAG, "⚠️ Journal audio file not found: $relativePathInZip (from original path: $originalPath)")
                }
            }

            // Create JournalEntry object with ALL audio paths preserved
            val journalEntry = try { JournalEntry(
                date = journalItem.date,
                mood = journalItem.mood ?: "",
                note = journalItem.note,
                tags = journalItem.tags,
                audioPath = restoredAudioPaths.firstOrNull(),  // First restored audio path
                audioPaths = restoredAudioPaths.ifEmpty { null },  // Keep all restored audio paths
                moodLevel = journalItem.moodLevel?.let { MoodLevel.valueOf(it) },
                emotions = journalItem.emotions.mapNotNull { 
                    // Unknown emotion names are dropped one by one. An unknown moodLevel or
                    // energyLevel makes valueOf throw and lands in the catch below.
                    try { Emotion.valueOf(it) } catch (e: Exception) { null }
                },
                customEmotions = journalItem.customEmotions,
                energyLevel = journalItem.energyLevel?.let { EnergyLevel.valueOf(it) },
                timestamp = journalItem.timestamp,
                embedding = journalItem.embedding
            ) } catch (e: Exception) {
                // The entry is skipped and not counted; audio files already copied for it stay in
                // journal_audio.
                Log.e(TAG, "Error reading journal ${journalItem.date}", e)
                return@forEach
            }

            // ✅ Save directly to SharedPreferences "JournalData"
            // Format: key="journal_entry_${date}", value=JSON of the JournalEntry
            try {
                // One key per date. Two backup entries with the same date write the same key, so
                // the later one replaces the earlier, yet both are counted.
                val key = "journal_entry_${journalEntry.date}"
                // The serialized entry holds the restored absolute paths, not the paths from the
                // backup.
                val jsonValue = gson.toJson(journalEntry)
                
                // Save directly to SharedPreferences
                val prefs = context.getSharedPreferences("JournalData", Context.MODE_PRIVATE)
                // Each entry is applied separately; apply() updates memory at once and writes to
                // disk asynchronously.
                prefs.edit().putString(key, jsonValue).apply()
                
                // The count rises before the transcription work, so a failure there is logged but
                // the entry still counts.
                restoredCount++
                Log.d(TAG, "✅ Restored journal for date: ${journalEntry.date}")
                
                // Restore transcription if present
                if (!journalItem.audioTranscription.isNullOrBlank()) {
                    // Store transcription (indexed by both old and new paths)
                    restoredAudioPaths.forEach { audioPath ->
                        storeTranscription(audioPath, journalItem.audioTranscription)
                        // The same text is also stored under every original path in the loop
                        // below, so a lookup by either the new or the old path finds it.
                        Log.d(TAG, "💾 Stored transcription for: $audioPath")
                    }
                    
                    // Also store for original paths
                    allAudioPaths.forEach { originalPath ->
                        storeTranscription(originalPath, journalItem.audioTranscription)
                    }
                    Log.d(TAG, "✅ Transcription restored for journal: ${journalEntry.date}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error restoring journal ${journalItem.date}", e)
            }
        }

        Log.d(TAG, "✅ Restored $restoredCount journal entries")
        return restoredCount
    }

    /**
     * ✅ Restaure un fichier audio vers un répertoire ciblé (notes_audio ou journal_audio)
     */
    private fun restoreAudioFile(sourceFile: File, targetDirName: String): String? {
        // Any exception during the copy yields null, and callers then treat the audio as not
        // restored.
        return try {
            Log.d(TAG, "🔍 Restoring audio from: ${sourceFile.absolutePath} (exists: ${sourceFile.exists()}, size: ${sourceFile.length()})")
            
            // Target directory: filesDir/notes_audio or filesDir/journal_audio
            val targetDir = File(context.filesDir, targetDirName)
            
            // Create directory only when needed
            if (!targetDir.exists()) {
                // The directory may be missing because clearAllData deletes only the files inside
                // it.
                targetDir.mkdirs()
                Log.d(TAG, "📁 Created directory: ${targetDir.absolutePath}")
            }
            
            // The file name is kept and overwrite = true replaces an existing file of the same
            // name. The returned absolute path is what gets stored in notes and journals.
            val targetFile = File(targetDir, sourceFile.name)
            sourceFile.copyTo(targetFile, overwrite = true)
            Log.d(TAG, "✅ Audio restored to: ${targetFile.absolutePath} (${targetFile.length()} bytes)")
            targetFile.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error restoring audio file: ${sourceFile.name}", e)
            null
        }
    }

    /**
     * Restaure les routines et exercices
     */
    private fun restoreRoutinesAndExercises(backupContent: BackupContent): Int {
        // Each saved item adds one, across all five lists. Example: 2 routines, 1 exercise and 3
        // objectives return 6.
        var itemsRestored = 0

        // The dataManager save calls are not wrapped, so one failure stops the remaining lists and
        // propagates to restoreFromBackup.
        backupContent.routines.forEach { routine ->
            dataManager.saveRoutine(routine)
            itemsRestored++
        }

        // Restaurer les exercices personnalisés
        backupContent.exercises.forEach { exercise ->
            dataManager.saveCustomExercise(exercise)
            itemsRestored++
        }

        // Restaurer les sessions personnalisées
        backupContent.sessions.forEach { session ->
            dataManager.saveCustomSession(session)
            itemsRestored++
        }

        // Restaurer les projets
        backupContent.projects.forEach { project ->
            dataManager.saveProject(project)
            itemsRestored++
        }

        // Restaurer les objectifs
        backupContent.objectives.forEach { objective ->
            dataManager.saveObjective(objective)
            itemsRestored++
        }

        Log.d(TAG, "✅ Restored $itemsRestored routines/exercises/sessions/projects/objectives")
        return itemsRestored
    }

    /**
     * Restaure les préférences
     */
    private fun restorePreferences(preferences: Map<String, String>) {
        // Only "openai_api_key" is acted on, and other keys are ignored. A blank key is skipped,
        // so the key saved on the device is left as it was.
        preferences.forEach { (key, value) ->
            when (key) {
                "openai_api_key" -> {
                    if (value.isNotBlank()) {
                        prefsManager.saveOpenAIApiKey(value)
                    }
                }
            }
        }
        // The logged size counts every key in the map, including the ignored ones.
        Log.d(TAG, "✅ Restored ${preferences.size} preferences")
    }

    /**
     * ✅ Stocke la transcription pour un fichier audio
     */
    private fun storeTranscription(audioPath: String, transcription: String) {
        val transcriptionsPrefs = context.getSharedPreferences("AudioTranscriptions", Context.MODE_PRIVATE)
        // The key comes from the full path string, so the same file under different path strings
        // gets different keys. hashCode can be negative, as in "transcript_-12345".
        val key = "transcript_${audioPath.hashCode()}"
        transcriptionsPrefs.edit().putString(key, transcription).apply()
    }

    /**
     * Vérifie qu'un fichier se trouve à l'intérieur d'un dossier donné
     */
    private fun isWithinDir(baseDir: File, file: File): Boolean {
        // Both paths are canonical, so ".." parts and symbolic links are resolved before the
        // prefix test; the separator blocks sibling-prefix matches as in extractZip.
        val basePath = baseDir.canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    /**
     * Crée un dossier temporaire pour extraction
     */
    private fun createTempRestoreDir(): File {
        // The time in milliseconds keeps separate restores and previews in separate directories,
        // unless two start in the same millisecond.
        val tempDir = File(context.cacheDir, "restore_temp_${System.currentTimeMillis()}")
        tempDir.mkdirs()
        return tempDir
    }

    /**
     * Aperçu d'un backup (sans restaurer)
     */
    suspend fun previewBackup(backupFile: File): BackupPreview? = withContext(Dispatchers.IO) {
        var tempDir: File? = null
        try {
            tempDir = createTempRestoreDir()
            // Extraction filters entries the same way as a real restore, but nothing outside the
            // cache directory is written.
            extractZip(backupFile, tempDir)

            val jsonFile = File(tempDir, "backup_data.json")
            // Returns null without reading anything when the archive has no backup_data.json at
            // its root.
            if (!jsonFile.exists()) {
                tempDir.deleteRecursively()
                return@withContext null
            }

            // No null check on data here; a missing section makes the property reads below throw,
            // and the catch turns that into null.
            val backupData = gson.fromJson(jsonFile.readText(), BackupData::class.java)
            
            // Nettoyer
            tempDir.deleteRecursively()

            // The counts come from the JSON lists and metadata rather than from the extracted
            // files, and totalSize is the ZIP's size in bytes.
            BackupPreview(
                version = backupData.version,
                backupDate = backupData.backupDate,
                deviceId = backupData.deviceId,
                notesCount = backupData.data.notes.count,
                journalsCount = backupData.data.journals.count,
                routinesCount = backupData.data.routines.size,
                exercisesCount = backupData.data.exercises.size,
                projectsCount = backupData.data.projects.size,
                audioFilesCount = backupData.files.audioNotes.size + backupData.files.audioJournals.size,
                totalSize = backupFile.length()
            )

        } catch (e: Exception) {
            // Any failure, from a corrupt ZIP to a bad field, yields null after the temporary
            // directory is removed.
            Log.e(TAG, "Error previewing backup", e)
            tempDir?.deleteRecursively()
            null
        }
    }
}
