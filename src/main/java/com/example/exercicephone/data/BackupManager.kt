/*
 * Builds, finds and deletes backup archives for the app's personal data. createFullBackup gathers
 * notes, journal entries, routines, exercises, sessions, projects, objectives, AI personality
 * traits and chat history into one BackupContent, adds a hash and size for each audio file under
 * the app's private files directory, and writes everything to a ZIP in the public Documents
 * folder. listBackups and searchAllBackups scan several storage locations up to two folder levels
 * deep. They read each matching archive's JSON for its counts and take the date from the file
 * name. Each public suspend call switches to Dispatchers.IO, so callers may start them from the
 * main thread.
 */
package com.example.exercicephone.data

import android.content.Context
import android.os.Environment
import android.util.Log
import com.example.exercicephone.data.models.AIPersonalityBackup
import com.example.exercicephone.data.models.AudioFileInfo
import com.example.exercicephone.data.models.BackupChatMessage
import com.example.exercicephone.data.models.BackupData
import com.example.exercicephone.data.models.BackupContent
import com.example.exercicephone.data.models.BackupFiles
import com.example.exercicephone.data.models.BackupInfo
import com.example.exercicephone.data.models.BackupMetadata
import com.example.exercicephone.data.models.BackupResult
import com.example.exercicephone.data.models.JournalBackupItem
import com.example.exercicephone.data.models.JournalsBackup
import com.example.exercicephone.data.models.NoteBackupItem
import com.example.exercicephone.data.models.NotesBackup
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.security.MessageDigest
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Gestionnaire de sauvegarde pour Qinos
 * Crée des sauvegardes complètes avec données + fichiers audio
 */
class BackupManager(private val context: Context) {
    
    /**
     * Pretty printing is used both for backup_data.json and for the JSON that the checksum is
     * taken from, so both depend on this one configuration.
     */
    private val gson: Gson = GsonBuilder()
        .setPrettyPrinting()
        .create()
    
    /**
     * These managers are created once per BackupManager and read through its context; dataManager
     * supplies the routine, exercise, session, project and objective lists as they are.
     */
    private val notesDataManager = NotesDataManager(context)
    private val journalDataManager = JournalDataManager(context)
    private val dataManager = DataManager(context)
    
    companion object {
        // Log tag shared by every message in this class, including the scanning and export
        // helpers.
        private const val TAG = "BackupManager"
        // getBackupDirectory creates this folder name under Documents;
        // getAllPossibleBackupLocations also looks for the same name as a literal under Downloads,
        // the storage root and the app's external Documents folders.
        private const val BACKUP_DIR_NAME = "Qinos_Backups"
        // Written into backup_data.json as BackupData.version; nothing in this class compares it
        // when reading an archive back.
        private const val BACKUP_VERSION = "2.0"
    }
    
    /**
     * Créer une sauvegarde complète du système
     */
    suspend fun createFullBackup(
        onProgress: (step: Int, total: Int, message: String) -> Unit = { _, _, _ -> }
    ): BackupResult = withContext(Dispatchers.IO) {
        // Any exception from steps 1–6 or from writing the ZIP ends here and becomes
        // BackupResult.Error. The AI personality and chat exporters instead catch their own
        // failures and fall back.
        try {
            // The six steps report progress 1/6 to 6/6, and the archive step reports 6/6 a second
            // time, so a progress bar reaches full before the ZIP is actually written.
            val totalSteps = 6
            var step = 0
            
            // 1. Exporter les notes
            onProgress(++step, totalSteps, "Exporting notes...")
            // Each export runs in sequence on the IO dispatcher; notes and journals are suspend
            // calls because they read a Flow or stored entries.
            val notes = exportNotes()
            
            // 2. Exporter les journaux
            onProgress(++step, totalSteps, "Exporting journal entries...")
            val journals = exportJournals()
            
            // 3. Exporter les préférences
            onProgress(++step, totalSteps, "Exporting preferences...")
            val preferences = exportPreferences()
            
            // 4. Exporter la personnalité AI
            onProgress(++step, totalSteps, "Exporting AI personality...")
            val aiPersonality = exportAIPersonality()
            
            // 5. Exporter l'historique de chat
            onProgress(++step, totalSteps, "Exporting chat history...")
            val chatHistory = exportChatHistory()
            
            // 6. Collecter les fichiers audio
            onProgress(++step, totalSteps, "Collecting audio files...")
            // Only these two folders under filesDir are collected; their relativePath values later
            // locate the files again when the ZIP is written.
            val audioNotes = collectAudioFiles("notes_audio")
            val audioJournals = collectAudioFiles("journal_audio")
            
            // Créer l'objet de sauvegarde
            val content = BackupContent(
                notes = notes,
                journals = journals,
                routines = dataManager.getRoutines(),
                exercises = dataManager.getCustomExercises(),
                sessions = dataManager.getCustomSessions(),
                projects = dataManager.getProjects(),
                objectives = dataManager.getObjectives(),
                aiPersonality = aiPersonality,
                chatHistory = chatHistory,
                preferences = preferences
            )
            // Note and journal audio lists are concatenated so one list drives totalSize and
            // filesCount; for example 3 note files plus 2 journal files give filesCount 5.
            val audioFiles = audioNotes + audioJournals
            // The checksum is SHA-256 over the pretty-printed JSON of content only, not of the
            // files or metadata. Each of its 32 bytes becomes two lowercase hex digits, so a byte
            // of -1 prints as "ff" and the result is 64 characters long. totalSize adds only the
            // audio file sizes.
            val backupData = BackupData(
                version = BACKUP_VERSION,
                backupDate = LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME),
                deviceId = getDeviceId(),
                appVersion = getAppVersion(),
                data = content,
                files = BackupFiles(
                    audioNotes = audioNotes,
                    audioJournals = audioJournals
                ),
                metadata = BackupMetadata(
                    totalSize = audioFiles.sumOf { it.size },
                    checksum = MessageDigest.getInstance("SHA-256").digest(gson.toJson(content).toByteArray())
                        .joinToString("") { "%02x".format(it) },
                    filesCount = audioFiles.size
                )
            )
            
            // Créer le fichier ZIP
            onProgress(totalSteps, totalSteps, "Creating backup archive...")
            // The ZIP is written only after backupData is complete, because the README inside it
            // and the JSON both read from that object.
            val zipFile = createBackupZip(backupData)
            
            // fileSize is read from the finished ZIP on disk, so it includes the JSON, audio and
            // README after compression.
            BackupResult.Success(
                BackupInfo(
                    fileName = zipFile.name,
                    fileSize = zipFile.length(),
                    backupDate = backupData.backupDate,
                    notesCount = notes.count,
                    journalsCount = journals.count,
                    audioFilesCount = audioFiles.size,
                    filePath = zipFile.absolutePath
                )
            )
        } catch (e: Exception) {
            // The message of the caught exception is copied into the Error text and the exception
            // itself is kept for the caller.
            Log.e(TAG, "❌ Error creating backup", e)
            BackupResult.Error("Backup failed: ${e.message}", e)
        }
    }
    
    /**
     * Exporter toutes les notes
     */
    private suspend fun exportNotes(): NotesBackup {
        Log.d(TAG, "🔍 Starting notes export...")
        // first() takes the current emission of the notes flow and then stops collecting, so the
        // backup is a snapshot of the notes at this moment.
        val notes = notesDataManager.notesFlow.first()
        Log.d(TAG, "🔍 Retrieved ${notes.size} notes from notesFlow")
        
        // Each note keeps its id, tags, embedding and AI classification flag. The category enum is
        // stored by name and timestamps as ISO date-time strings, so the JSON holds only strings,
        // numbers and lists.
        val noteItems = notes.map { note ->
            // Récupérer la transcription stockée si elle est vide
            val actualTranscription = if (note.audioTranscription.isNullOrBlank() && note.audioPath != null) {
                // Taken only when the note's own transcription is null or blank and it has an
                // audio path; otherwise the note's value is kept, even if it is null.
                notesDataManager.getStoredTranscription(note.audioPath)
            } else {
                note.audioTranscription
            }
            
            Log.d(TAG, "📝 Exporting note: ${note.id}, content: ${note.content.take(50)}, transcription: ${actualTranscription?.take(50) ?: "none"}")
            // Note content and transcription are logged truncated to 50 characters, but the full
            // text goes into the backup item.
            NoteBackupItem(
                id = note.id,
                content = note.content,
                category = note.category.name,
                tags = note.tags,
                relatedTo = note.relatedTo,
                audioPath = note.audioPath,
                audioTranscription = actualTranscription,
                embedding = note.embedding,
                classifiedByAI = note.classifiedByAI,
                createdAt = note.createdAt.format(DateTimeFormatter.ISO_DATE_TIME),
                updatedAt = note.updatedAt.format(DateTimeFormatter.ISO_DATE_TIME)
            )
        }
        
        Log.d(TAG, "✅ Exported ${noteItems.size} notes")
        // count is taken from the mapped list, so it always equals items.size; an empty notes flow
        // yields count 0 with no items.
        return NotesBackup(count = noteItems.size, items = noteItems)
    }
    
    /**
     * Exporter tous les journaux
     */
    private suspend fun exportJournals(): JournalsBackup {
        Log.d(TAG, "🔍 Starting journals export...")
        // Toutes les entrées stockées (une clé "journal_entry_<yyyy-MM-dd>" par jour), plus récentes d'abord
        val entries = context.getSharedPreferences("JournalData", Context.MODE_PRIVATE).all.keys
            .filter { it.startsWith("journal_entry_") }
            .map { it.removePrefix("journal_entry_") }
            .sortedDescending()
            .mapNotNull { journalDataManager.getEntryForDate(it) }
        // mapNotNull drops any date key whose entry getEntryForDate cannot return, so this count
        // can be lower than the number of matching preference keys.
        Log.d(TAG, "🔍 Retrieved ${entries.size} journal entries")
        
        // Transcriptions are always fetched through getTranscriptionsForEntry, whatever the entry
        // itself holds; a blank result is stored as null in the backup.
        val journalItems = entries.map { entry ->
            // Transcriptions de l'entrée via getTranscriptionsForEntry
            val actualTranscription = journalDataManager.getTranscriptionsForEntry(entry)
            
            Log.d(TAG, "📔 Exporting journal: ${entry.date}, note: ${entry.note.take(50)}, transcription: ${actualTranscription.take(50)}")
            // Mood level, emotions and energy level enums are saved by name; null levels stay null
            // and the emotions list keeps its order.
            JournalBackupItem(
                date = entry.date,
                mood = entry.mood,
                note = entry.note,
                tags = entry.tags,
                audioPath = entry.audioPath,
                audioPaths = entry.audioPaths,
                audioTranscription = actualTranscription.takeIf { it.isNotBlank() },
                moodLevel = entry.moodLevel?.name,
                emotions = entry.emotions.map { it.name },
                customEmotions = entry.customEmotions,
                energyLevel = entry.energyLevel?.name,
                timestamp = entry.timestamp,
                embedding = entry.embedding
            )
        }
        
        Log.d(TAG, "✅ Exported ${journalItems.size} journal entries")
        return JournalsBackup(count = journalItems.size, items = journalItems)
    }
    
    /**
     * Collecter les informations sur les fichiers audio
     */
    private fun collectAudioFiles(dirName: String): List<AudioFileInfo> {
        // Audio is looked up only in the app's private files directory, by folder name relative to
        // filesDir.
        val dir = File(context.filesDir, dirName)
        // A missing folder is not an error: that audio category is simply empty in the backup.
        if (!dir.exists()) {
            Log.d(TAG, "⚠️ Audio directory not found: $dirName")
            return emptyList()
        }
        
        // listFiles returns null on an I/O error or when the path is not a directory, which also
        // gives an empty list. Subfolders are not descended into, and the extension test is
        // case-sensitive, so only files ending exactly in "m4a" are kept.
        val files = dir.listFiles()?.filter { it.extension == "m4a" } ?: emptyList()
        Log.d(TAG, "🎵 Found ${files.size} audio files in $dirName")
        
        return files.map { file ->
            AudioFileInfo(
                relativePath = "$dirName/${file.name}",
                size = file.length(),
                sha256 = calculateSHA256(file),
                linkedToId = null // On ne sauvegarde pas le chemin absolu
            )
        }
    }
    
    /**
     * Créer le fichier ZIP de sauvegarde
     */
    private fun createBackupZip(backupData: BackupData): File {
        // getBackupDirectory also creates Documents/Qinos_Backups if it does not exist yet.
        val backupDir = getBackupDirectory()
        // Second-level timestamp, so the name reads qinos_backup_yyyyMMdd_HHmmss.zip;
        // parseBackupDateString reads the date back from exactly this pattern.
        val timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"))
        // The qinos_backup_ prefix and the .zip extension are what scanDirectoryForBackups matches
        // when listing backups.
        val zipFile = File(backupDir, "qinos_backup_$timestamp.zip")
        
        // use closes the ZipOutputStream, and with it the FileOutputStream, even when adding an
        // audio file throws. The central directory is written only on that close.
        ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
            // Ajouter backup_data.json
            val jsonContent = gson.toJson(backupData)
            // backup_data.json is written first; extractBackupInfo looks it up by this exact entry
            // name.
            zos.putNextEntry(ZipEntry("backup_data.json"))
            zos.write(jsonContent.toByteArray())
            zos.closeEntry()
            Log.d(TAG, "✅ Added backup_data.json to ZIP")
            
            // Ajouter les fichiers audio des notes
            backupData.files.audioNotes.forEach { audioFile ->
                val file = File(context.filesDir, audioFile.relativePath)
                // A file listed earlier but removed since is skipped with a warning, while its
                // AudioFileInfo stays in the JSON metadata.
                if (file.exists()) {
                    addFileToZip(zos, file, audioFile.relativePath)
                } else {
                    Log.w(TAG, "⚠️ Audio file not found: ${audioFile.relativePath}")
                }
            }
            
            // Ajouter les fichiers audio des journaux
            backupData.files.audioJournals.forEach { audioFile ->
                val file = File(context.filesDir, audioFile.relativePath)
                if (file.exists()) {
                    addFileToZip(zos, file, audioFile.relativePath)
                } else {
                    Log.w(TAG, "⚠️ Audio file not found: ${audioFile.relativePath}")
                }
            }
            
            // Ajouter un fichier README
            val readme = """
                Qinos Backup Archive
                ====================
                Date: ${backupData.backupDate}
                Version: ${backupData.version}
                Device: ${backupData.deviceId}
                
                Contenu:
                - Notes: ${backupData.data.notes.count}
                - Journaux: ${backupData.data.journals.count}
                - Audio Notes: ${backupData.files.audioNotes.size}
                - Audio Journaux: ${backupData.files.audioJournals.size}
                
                ⚠️ Ce fichier contient toutes vos données personnelles, incluant:
                - Textes de notes et journaux
                - Enregistrements audio M4A
                - Transcriptions audio
                - Embeddings vectoriels (pour recherche sémantique)
                
                Pour restaurer: utilisez l'option "Restaurer une sauvegarde" dans l'app Qinos.
            """.trimIndent()
            
            // README.txt is a plain summary for someone opening the archive by hand; nothing in
            // this class reads it back.
            zos.putNextEntry(ZipEntry("README.txt"))
            zos.write(readme.toByteArray())
            zos.closeEntry()
        }
        
        // length() is read after the use block has closed the stream, so the logged size is the
        // final archive size.
        Log.d(TAG, "📦 ZIP created: ${zipFile.absolutePath} (${zipFile.length()} bytes)")
        return zipFile
    }
    
    /**
     * Ajouter un fichier au ZIP
     */
    private fun addFileToZip(zos: ZipOutputStream, file: File, entryName: String) {
        // The entry is opened before copying, and the input stream is closed by use, whether the
        // copy succeeds or fails.
        try {
            zos.putNextEntry(ZipEntry(entryName))
            file.inputStream().use { input ->
                input.copyTo(zos)
            }
            zos.closeEntry()
            Log.d(TAG, "✅ Added $entryName to ZIP (${file.length()} bytes)")
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error adding file to ZIP: $entryName", e)
            // Rethrown so the failure leaves createBackupZip and createFullBackup returns
            // BackupResult.Error instead of producing an archive that lacks this file.
            throw e
        }
    }
    
    /**
     * Exporter les préférences utilisateur
     */
    private fun exportPreferences(): Map<String, String> {
        // The API key is not copied into the archive, which lands in a shared storage folder.
        val prefs = mutableMapOf<String, String>()
        
        // La clé API OpenAI reste sur l'appareil : l'archive est écrite dans un dossier partagé
        
        Log.d(TAG, "⚙️ Exported ${prefs.size} preferences")
        return prefs
    }
    
    /**
     * Exporter la personnalité AI
     */
    private fun exportAIPersonality(): AIPersonalityBackup? {
        // Any failure while loading the personality yields null, so the backup still completes
        // without this section.
        return try {
            // A new AIPersonalityManager is created on each export instead of being held as a
            // field.
            val aiManager = AIPersonalityManager(context)
            val personality = aiManager.getPersonality()
            
            // Each trait is scaled to an integer percent by truncation; for example an empathy of
            // 0.755 becomes 75. Custom instructions are always stored as null.
            AIPersonalityBackup(
                traits = mapOf(
                    "empathy" to (personality.empathy * 100).toInt(),
                    "analytical" to (personality.analyticalDepth * 100).toInt(),
                    "motivation" to (personality.motivation * 100).toInt(),
                    "formality" to (personality.formality * 100).toInt()
                ),
                communicationStyle = personality.responseLength.name,
                customInstructions = null
            )
        } catch (e: Exception) {
            Log.w(TAG, "Could not export AI personality", e)
            null
        }
    }
    
    /**
     * Exporter l'historique de chat
     */
    private fun exportChatHistory(): List<BackupChatMessage> {
        // On failure the chat history is backed up as an empty list instead of aborting the whole
        // backup.
        return try {
            val chatManager = ChatHistoryManager(context)
            // Only id, text, the isUser flag and timestamp are kept from each message.
            chatManager.getAllMessages().map { msg ->
                BackupChatMessage(
                    id = msg.id,
                    text = msg.text,
                    isUser = msg.isUser,
                    timestamp = msg.timestamp
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "Could not export chat history", e)
            emptyList()
        }
    }
    
    /**
     * Lister toutes les sauvegardes disponibles dans le stockage de l'appareil
     */
    suspend fun listBackups(): List<BackupInfo> = withContext(Dispatchers.IO) {
        // Shared accumulator: scanDirectoryForBackups appends into this list for every location.
        val backups = mutableListOf<BackupInfo>()
        
        // Chercher dans tous les emplacements possibles
        val searchLocations = getAllPossibleBackupLocations()
        Log.d(TAG, "🔍 Recherche de sauvegardes dans ${searchLocations.size} emplacements...")
        
        // Locations that do not exist or are not directories are skipped silently, unlike in
        // searchAllBackups.
        searchLocations.forEach { dir ->
            if (dir.exists() && dir.isDirectory) {
                Log.d(TAG, "📁 Recherche dans: ${dir.absolutePath}")
                scanDirectoryForBackups(dir, backups)
            }
        }
        
        Log.d(TAG, "✅ Trouvé ${backups.size} sauvegardes au total")
        // Nested locations overlap, so the same archive can be found twice.
        // Downloads/Qinos_Backups, for example, is scanned on its own and again as a subfolder of
        // Downloads; distinctBy on the absolute path keeps one copy, and the list is then sorted
        // newest first by backupDate.
        backups.distinctBy { it.filePath }.sortedByDescending { it.backupDate }
    }
    
    /**
     * Scanner un répertoire récursivement pour trouver les fichiers de sauvegarde
     */
    private fun scanDirectoryForBackups(
        directory: File,
        backups: MutableList<BackupInfo>,
        rootDepth: Int = directory.absolutePath.split(File.separator).size
    ) {
        // Errors are logged per directory and never thrown, so one unreadable folder does not stop
        // the scan of the other locations.
        try {
            // rootDepth is computed once from the starting folder and passed down unchanged, so
            // the depth limit is measured from that root.
            directory.listFiles()?.forEach { file ->
                when {
                    // The depth is the number of path segments below the root. If the root splits
                    // into 5 segments, a/ gives 6−5=1 and is scanned, a/b gives 2 and is scanned,
                    // and a/b/c gives 3 and is skipped, so archives are found in the root and two
                    // sub-levels.
                    file.isDirectory -> {
                        // Scanner 2 niveaux maximum pour éviter les boucles infinies
                        if (file.absolutePath.split(File.separator).size - rootDepth <= 2) {
                            scanDirectoryForBackups(file, backups, rootDepth)
                        }
                    }
                    // Only names starting with qinos_backup_ and with extension zip count; other
                    // ZIP files in Downloads are ignored.
                    file.extension == "zip" && file.name.startsWith("qinos_backup_") -> {
                        // Each archive gets its own try, so a single bad file does not end the
                        // scan of its folder.
                        try {
                            val info = extractBackupInfo(file)
                            backups.add(info)
                            Log.d(TAG, "✅ Sauvegarde trouvée: ${file.absolutePath}")
                        } catch (e: Exception) {
                            Log.w(TAG, "Could not parse backup file: ${file.name}", e)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Covers failures of listFiles and of path handling for this folder; anything found
            // before the error stays in the list.
            Log.w(TAG, "Error scanning directory: ${directory.absolutePath}", e)
        }
    }
    
    /**
     * Extraire les informations d'une sauvegarde
     */
    fun extractBackupInfo(file: File): BackupInfo {
        // Counts start at zero and keep that value when the archive cannot be opened or has no
        // backup_data.json.
        var notesCount = 0
        var journalsCount = 0
        var audioFiles = 0
        
        // Read failures are only logged, so a damaged or foreign ZIP still produces a BackupInfo
        // with zero counts.
        try {
            // ZipFile reads the central directory, so the JSON entry is found without streaming
            // the audio entries.
            ZipFile(file).use { zip ->
                val entry = zip.getEntry("backup_data.json")
                if (entry != null) {
                    val json = zip.getInputStream(entry).bufferedReader().use { it.readText() }
                    // The whole JSON, including notes, journals and embeddings, is parsed only to
                    // read three counts.
                    val backupData = gson.fromJson(json, BackupData::class.java)
                    notesCount = backupData.data.notes.count
                    journalsCount = backupData.data.journals.count
                    audioFiles = backupData.files.audioNotes.size + backupData.files.audioJournals.size
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Could not read backup stats from ${file.name}", e)
        }
        
        // backupDate comes from the file name, not from the JSON. A renamed file falls back to the
        // current time and so sorts as the newest backup.
        return BackupInfo(
            fileName = file.name,
            fileSize = file.length(),
            backupDate = parseBackupDateString(file.name),
            notesCount = notesCount,
            journalsCount = journalsCount,
            audioFilesCount = audioFiles,
            isRemote = false,
            filePath = file.absolutePath
        )
    }
    
    /**
     * Obtenir tous les emplacements possibles où chercher des sauvegardes
     */
    private fun getAllPossibleBackupLocations(): List<File> {
        // Order matters only for the progress numbering in searchAllBackups; duplicates are
        // removed at the end.
        val locations = mutableListOf<File>()
        
        // 1. Emplacement principal (Documents/Qinos_Backups)
        locations.add(getBackupDirectory())
        
        // 2. Répertoire Downloads public
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Same folder name as BACKUP_DIR_NAME, looked for under the public Downloads directory.
        locations.add(File(downloads, "Qinos_Backups"))
        // Downloads itself is also scanned, which reaches Downloads/Qinos_Backups a second time as
        // a subfolder.
        locations.add(downloads) // Chercher aussi dans le répertoire Downloads principal
        
        // 3. Répertoire racine du stockage
        val externalStorage = Environment.getExternalStorageDirectory()
        // Qinos_Backups directly under the primary external storage root.
        locations.add(File(externalStorage, "Qinos_Backups"))
        
        // 4. Répertoire de l'app sur le stockage externe
        context.getExternalFilesDirs(null)?.forEach { dir ->
            if (dir != null) {
                locations.add(File(dir, "backups"))
                locations.add(dir) // Chercher aussi dans le répertoire externe principal
            }
        }
        
        // 5. Emplacements alternatifs courants
        context.getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS)?.forEach { dir ->
            if (dir != null) {
                locations.add(File(dir, "Qinos_Backups"))
            }
        }
        
        // distinct compares File objects by path, removing exact repeats but not folders nested
        // inside one another.
        return locations.distinct()
    }
    
    /**
     * Rechercher toutes les sauvegardes disponibles de manière asynchrone
     */
    suspend fun searchAllBackups(
        onProgress: (currentPath: String) -> Unit = {}
    ): List<BackupInfo> = withContext(Dispatchers.IO) {
        // Collects results across all locations before the duplicates are removed.
        val backups = mutableListOf<BackupInfo>()
        val locations = getAllPossibleBackupLocations()
        
        Log.d(TAG, "🔍 Démarrage de la recherche dans ${locations.size} emplacements...")
        
        // Progress is reported for every location, including ones that turn out not to exist, with
        // a 1-based index such as 2/7.
        locations.forEachIndexed { index, location ->
            onProgress("Recherche emplacement ${index + 1}/${locations.size}: ${location.name}")
            
            // Non-existent locations are logged here rather than skipped silently, unlike in
            // listBackups.
            if (location.exists() && location.isDirectory) {
                Log.d(TAG, "📁 Recherche dans: ${location.absolutePath}")
                scanDirectoryForBackups(location, backups)
            } else {
                Log.d(TAG, "⚠️ Répertoire inexistant: ${location.absolutePath}")
            }
        }
        
        // Éliminer les doublons basés sur le nom de fichier et la taille
        val uniqueBackups = backups.distinctBy { "${it.fileName}_${it.fileSize}" }
        
        // Duplicates were removed by file name plus size, so identical copies in different folders
        // count once, while listBackups removes only repeats of the same path.
        Log.d(TAG, "✅ Recherche terminée: ${uniqueBackups.size} sauvegardes uniques trouvées")
        // Sorted newest first on the ISO date string taken from each file name.
        uniqueBackups.sortedByDescending { it.backupDate }
    }
    
    /**
     * Supprimer une sauvegarde
     */
    suspend fun deleteBackup(fileName: String): Boolean = withContext(Dispatchers.IO) {
        // Any exception gives false, the same result as a missing file or a failed delete.
        try {
            val backupDir = getBackupDirectory()
            // The name is resolved only inside the primary Documents/Qinos_Backups folder; backups
            // found in other scanned locations are not reached by this call.
            val file = File(backupDir, fileName)
            // File.delete returns false rather than throwing when the file cannot be removed, and
            // that value is returned as is.
            if (file.exists()) {
                val deleted = file.delete()
                Log.d(TAG, if (deleted) "✅ Backup deleted: $fileName" else "❌ Failed to delete: $fileName")
                deleted
            } else {
                Log.w(TAG, "Backup not found: $fileName")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error deleting backup", e)
            false
        }
    }
    
    /**
     * Obtenir le répertoire de sauvegarde
     */
    fun getBackupDirectory(): File {
        // Public Documents directory on shared external storage, so the archive is visible outside
        // the app's private files.
        val documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        val backupDir = File(documentsDir, BACKUP_DIR_NAME)
        // Calling this has the side effect of creating the folder; the result of mkdirs is not
        // checked, so the returned path may still not exist.
        if (!backupDir.exists()) {
            backupDir.mkdirs()
            Log.d(TAG, "📁 Created backup directory: ${backupDir.absolutePath}")
        }
        return backupDir
    }
    
    /**
     * Obtenir un identifiant unique pour cet appareil
     */
    private fun getDeviceId(): String {
        // Stored in a separate BackupPrefs preferences file, so the same id is reused for every
        // later backup on this install.
        val prefs = context.getSharedPreferences("BackupPrefs", Context.MODE_PRIVATE)
        // Only the first call generates a value; later calls read it back from preferences.
        return prefs.getString("device_id", null) ?: run {
            // A random UUID, not derived from any hardware identifier.
            val deviceId = UUID.randomUUID().toString()
            // apply writes asynchronously; the generated value is returned at once without waiting
            // for the write.
            prefs.edit().putString("device_id", deviceId).apply()
            Log.d(TAG, "🆔 Generated new device ID: $deviceId")
            deviceId
        }
    }
    
    /**
     * Obtenir la version de l'app
     */
    private fun getAppVersion(): String {
        // Any lookup failure, such as the package not being found, falls back to "unknown".
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // versionName can be null when the manifest sets none, which gives the same fallback.
            packageInfo.versionName ?: "unknown"
        } catch (e: Exception) {
            "unknown"
        }
    }
    
    /**
     * Calculer le SHA-256 d'un fichier
     */
    private fun calculateSHA256(file: File): String {
        // Hash failures are logged and do not abort the backup; the catch value is stored for that
        // file.
        return try {
            // The file is streamed through the digest, so large recordings are never loaded into
            // memory at once.
            val digest = MessageDigest.getInstance("SHA-256")
            file.inputStream().use { fis ->
                val buffer = ByteArray(8192)
                var bytesRead: Int
                // read returns the number of bytes filled or -1 at end of file; only bytesRead
                // bytes are hashed, so a final partial buffer of, for example, 100 bytes adds just
                // those 100.
                while (fis.read(buffer).also { bytesRead = it } != -1) {
                    digest.update(buffer, 0, bytesRead)
                }
            }
            // 32 digest bytes become 64 lowercase hex characters, two per byte.
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            Log.e(TAG, "Error calculating SHA-256", e)
            ""
        }
    }
    
    /**
     * Parser la date d'une sauvegarde depuis le nom de fichier (LocalDateTime)
     */
    private fun parseBackupDate(filename: String): LocalDateTime {
        return try {
            val dateStr = filename.substringAfter("backup_").substringBefore(".zip")
            LocalDateTime.parse(dateStr, DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"))
        } catch (e: Exception) {
            LocalDateTime.now()
        }
    }
    
    /**
     * Parser la date d'une sauvegarde depuis le nom de fichier (String ISO)
     */
    private fun parseBackupDateString(filename: String): String {
        // Any parse failure falls back to the current time, so the result is always an ISO
        // date-time string.
        return try {
            // For qinos_backup_yyyyMMdd_HHmmss.zip this keeps the part between the first backup_
            // and .zip, that is the yyyyMMdd_HHmmss timestamp. A name with extra text, such as a
            // copy suffix, fails the parse.
            val dateStr = filename.substringAfter("backup_").substringBefore(".zip")
            LocalDateTime.parse(dateStr, DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"))
                .format(DateTimeFormatter.ISO_DATE_TIME)
        } catch (e: Exception) {
            // The fallback time carries the current fraction of a second, unlike dates parsed from
            // file names, which have none.
            LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME)
        }
    }
}
