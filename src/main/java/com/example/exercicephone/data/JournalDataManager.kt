package com.example.exercicephone.data

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.PowerManager
import com.example.exercicephone.data.models.JournalEntry
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.log10
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This class holds journal persistence in SharedPreferences, plus a single recorder and a single
 * player whose state lives in the fields below.
 */
class JournalDataManager(private val context: Context) {
    
    /**
     * Each day is stored as one JSON string under KEY_PREFIX plus the yyyy-MM-dd date.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("JournalData", Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * Keys use the device's local calendar day, so entries just before and just after midnight go
     * under different keys.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    
    // Audio recording properties
    private var mediaRecorder: MediaRecorder? = null
    private var audioFilePath: String? = null
    private var isRecording = false
    
    // Audio playback properties
    private var mediaPlayer: MediaPlayer? = null
    private var isPlaying = false
    
    // WakeLock to keep CPU awake during audio recording
    private var wakeLock: PowerManager.WakeLock? = null
    
    private val embeddingManager = EmbeddingManager(context)
    
    companion object {
        private const val TAG = "JournalDataManager"
        private const val KEY_PREFIX = "journal_entry_"
    }
    
    fun getContext(): Context = context
    
    /**
     * Récupère l'entrée du jour si elle existe
     */
    fun getTodayEntry(): JournalEntry? {
        val today = synchronized(dateFormat) { dateFormat.format(Date()) }
        val key = "$KEY_PREFIX$today"
        // A missing key and corrupt JSON both yield null.
        val json = prefs.getString(key, null) ?: return null
        
        return try {
            gson.fromJson(json, JournalEntry::class.java)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error loading today's entry", e)
            null
        }
    }
    
    /**
     * Récupère une entrée pour une date spécifique
     */
    fun getEntryForDate(dateString: String): JournalEntry? {
        // dateString must be in the same yyyy-MM-dd form as dateFormat, or no key matches and null
        // is returned.
        val key = "$KEY_PREFIX$dateString"
        val json = prefs.getString(key, null) ?: return null
        
        return try {
            val entry = gson.fromJson(json, JournalEntry::class.java)
            android.util.Log.d(TAG, "Loaded entry for $dateString")
            android.util.Log.d(TAG, "Loaded audioPaths: ${entry?.audioPaths}")
            android.util.Log.d(TAG, "Loaded audioPath: ${entry?.audioPath}")
            android.util.Log.d(TAG, "getAllAudioPaths: ${entry?.getAllAudioPaths()}")
            entry
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error loading entry for date: $dateString", e)
            null
        }
    }
    
    /**
     * Sauvegarde l'entrée du jour
     */
    fun saveTodayEntry(entry: JournalEntry) {
        val today = synchronized(dateFormat) { dateFormat.format(Date()) }
        val key = "$KEY_PREFIX$today"
        val json = gson.toJson(entry)
        prefs.edit().putString(key, json).apply()
        android.util.Log.d(TAG, "Journal entry saved for today")
        android.util.Log.d(TAG, "Saved audioPaths: ${entry.audioPaths}")
        android.util.Log.d(TAG, "Saved JSON: $json")
        
        // Générer l'embedding si OpenAI est configuré
        if (entry.embedding == null && embeddingManager.hasApiKey()) {
            kotlinx.coroutines.GlobalScope.launch {
                // The key is computed before launching, so the embedding lands on the day the
                // entry was saved, even if midnight passes before generation finishes.
                generateAndSaveEmbedding(entry, key)
            }
        }
    }
    
    /**
     * Génère l'embedding d'une entrée et la sauvegarde sous la clé donnée
     */
    private suspend fun generateAndSaveEmbedding(entry: JournalEntry, key: String) {
        withContext(Dispatchers.IO) {
            try {
                val embedding = embeddingManager.generateJournalEmbedding(entry)
                // A null embedding writes nothing. The stored entry keeps embedding null, and the
                // next save retries.
                if (embedding != null && prefs.getString(key, null) == gson.toJson(entry)) {
                    val updatedEntry = entry.copy(embedding = embedding)
                    val updatedJson = gson.toJson(updatedEntry)
                    prefs.edit().putString(key, updatedJson).apply()
                    android.util.Log.d(TAG, "Embedding generated and saved for journal: ${entry.date}")
                }
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error generating embedding for journal: ${entry.date}", e)
            }
        }
    }
    
    /**
     * Check if there's an entry for today
     */
    fun hasTodayEntry(): Boolean {
        return getTodayEntry() != null
    }
    
    /**
     * Get the journal entries of the last N days
     */
    fun getLastNJournalEntries(n: Int): List<JournalEntry> {
        val entries = mutableListOf<JournalEntry>()
        val calendar = Calendar.getInstance()
        
        // The walk starts at today and moves back one calendar day per step. Missing or unreadable
        // days are skipped, so the result is newest first with at most n entries. n ≤ 0 gives an
        // empty list.
        for (i in 0 until n) {
            val date = synchronized(dateFormat) { dateFormat.format(calendar.time) }
            val entry = getEntryForDate(date)
            if (entry != null) {
                entries.add(entry)
            }
            calendar.add(Calendar.DAY_OF_YEAR, -1)
        }
        
        return entries
    }
    
    /**
     * Clear today's entry
     */
    fun clearTodayEntry() {
        val today = synchronized(dateFormat) { dateFormat.format(Date()) }
        val key = "$KEY_PREFIX$today"
        
        // Also delete the audio file if it exists
        val entry = getTodayEntry()
        
        // Delete old single audio file if exists
        entry?.audioPath?.let { path ->
            try {
                File(path).delete()
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error deleting audio file", e)
            }
        }
        
        // Delete all audio files in the list
        entry?.audioPaths?.forEach { path ->
            try {
                File(path).delete()
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error deleting audio file", e)
            }
        }
        
        // The preference key is removed only after the files are gone.
        prefs.edit().remove(key).apply()
    }
    
    /**
     * Démarre l'enregistrement audio
     * @return Le chemin du fichier audio créé, ou null en cas d'échec
     */
    fun startAudioRecording(): String? {
        // A second start while recording returns null and leaves the current recording running.
        if (isRecording) {
            android.util.Log.w(TAG, "Already recording")
            return null
        }
        
        try {
            // Acquire WakeLock to keep the CPU awake during recording
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, 
                "ExercicePhone:AudioRecording"
            ).apply {
                // This is a timed acquire. After 10 minutes the lock lapses by itself even if
                // recording continues.
                acquire(10 * 60 * 1000L) // 10 minutes max
            }
            android.util.Log.d(TAG, "WakeLock acquired for audio recording")
            
            val audioDir = File(context.filesDir, "journal_audio")
            if (!audioDir.exists()) {
                audioDir.mkdirs()
            }
            
            // Nouveau format : journal_YYYYMMDD_XXXXXX.m4a
            val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val dateStr = dateFormat.format(Date())
            // These are the last six digits of the epoch milliseconds. They repeat every 1,000,000
            // ms (about 16.7 minutes), so the date prefix is what separates days.
            val uniqueId = System.currentTimeMillis().toString().takeLast(6)
            val fileName = "journal_${dateStr}_${uniqueId}.m4a"
            val audioFile = File(audioDir, fileName)
            // The path is set before the recorder exists so the stop and failure paths know which
            // file to report or delete.
            audioFilePath = audioFile.absolutePath
            
            // MediaRecorder requires this order: source, then format, then encoder and its
            // parameters, then output file, then prepare, then start.
            mediaRecorder = MediaRecorder()
            mediaRecorder?.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioSamplingRate(44100)
                setAudioEncodingBitRate(128000)
                setAudioChannels(1) // Mono
                setOutputFile(audioFilePath)
                
                prepare()
                start()
            }
            
            isRecording = true
            android.util.Log.d(TAG, "Audio recording started: $audioFilePath")
            return audioFilePath
            
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error starting audio recording", e)
            mediaRecorder?.release()
            mediaRecorder = null
            releaseWakeLock()
            audioFilePath = null
            return null
        }
    }
    
    /**
     * Release the WakeLock if it is held
     */
    private fun releaseWakeLock() {
        try {
            wakeLock?.let {
                // If the timeout already released the lock, isHeld is false and the reference is
                // left as is. Release is attempted at most once per lock.
                if (it.isHeld) {
                    it.release()
                    wakeLock = null
                    android.util.Log.d(TAG, "WakeLock released")
                }
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error releasing WakeLock", e)
        }
    }
    
    /**
     * Arrête l'enregistrement audio
     * @return Le chemin du fichier audio, ou null en cas d'échec
     */
    fun stopAudioRecording(): String? {
        if (!isRecording) {
            return null
        }
        
        try {
            mediaRecorder?.apply {
                // stop() throws when almost no audio was captured, for example right after start.
                // The catch then deletes that file and returns null.
                stop()
                release()
            }
            mediaRecorder = null
            isRecording = false
            
            // Release WakeLock
            releaseWakeLock()
            
            android.util.Log.d(TAG, "Audio recording stopped: $audioFilePath")
            
            // Transcribe audio in background if API key is available
            audioFilePath?.let { path ->
                kotlinx.coroutines.GlobalScope.launch {
                    transcribeAndStoreAudio(path)
                }
            }
            
            return audioFilePath
            
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error stopping audio recording", e)
            // Supprimer le fichier en cas d'erreur
            try {
                audioFilePath?.let { File(it).delete() }
            } catch (deleteError: Exception) {
                android.util.Log.e(TAG, "Error deleting failed audio file", deleteError)
            }
            mediaRecorder?.release()
            mediaRecorder = null
            isRecording = false
            audioFilePath = null
            releaseWakeLock()
            return null
        }
    }
    
    /**
     * Supprime un fichier audio
     */
    fun deleteAudioFile(path: String) {
        try {
            File(path).delete()
            android.util.Log.d(TAG, "Audio file deleted: $path")
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error deleting audio file", e)
        }
    }
    
    /**
     * Nettoyage des anciens fichiers audio
     * 
     * NOTE: Cette fonction est désactivée, les audios sont conservés de façon permanente
     */
    fun cleanupOldAudioFiles() {
        android.util.Log.d(TAG, "cleanupOldAudioFiles appelée mais désactivée - conservation permanente des audios")
    }
    
    /**
     * Démarre la lecture d'un fichier audio
     * @param filePath Chemin du fichier audio
     * @param onComplete Callback appelé quand la lecture est terminée
     * @return true si la lecture a démarré, false sinon
     */
    fun playAudioFile(filePath: String, onComplete: (() -> Unit)? = null): Boolean {
        try {
            // This releases any previous player first, so only one MediaPlayer is alive at a time.
            stopAudioPlayback() // Arrête toute lecture en cours
            
            mediaPlayer = MediaPlayer()
            mediaPlayer?.apply {
                // Configurer les attributs audio pour une lecture média de parole
                setAudioAttributes(
                    android.media.AudioAttributes.Builder()
                        .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                        .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                
                setDataSource(filePath)
                setOnCompletionListener {
                    onComplete?.invoke()
                    stopAudioPlayback()
                }
                setOnErrorListener { _, what, extra ->
                    android.util.Log.e(TAG, "MediaPlayer error: what=$what, extra=$extra")
                    stopAudioPlayback()
                    // Returning false tells MediaPlayer the error was not handled, so it also
                    // calls the completion listener, and onComplete then runs after an error too.
                    false
                }
                setOnPreparedListener { mp ->
                    // S'assurer que le volume est au maximum
                    mp.setVolume(1.0f, 1.0f)
                    mp.start()
                    android.util.Log.d(TAG, "Started playing audio: $filePath")
                }
                // This does not block. The prepared listener starts playback, and failures after
                // this point reach the error listener, not the catch below.
                prepareAsync() // Préparation asynchrone
            }
            
            // This is set as soon as asynchronous preparation begins. Sound only starts in the
            // prepared listener, so true here means "preparing or playing".
            isPlaying = true
            return true
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error starting audio playback", e)
            mediaPlayer?.release()
            mediaPlayer = null
            return false
        }
    }
    
    /**
     * Arrête la lecture audio
     */
    fun stopAudioPlayback() {
        try {
            mediaPlayer?.apply {
                // Inside apply, isPlaying resolves to MediaPlayer.isPlaying, not this class's
                // flag. stop() is skipped for a paused or still-preparing player, but release()
                // always runs.
                if (isPlaying) {
                    stop()
                }
                release()
            }
            mediaPlayer = null
            isPlaying = false
            android.util.Log.d(TAG, "Audio playback stopped")
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error stopping audio playback", e)
        }
    }
    
    /**
     * Met en pause/reprend la lecture audio
     * @return true si l'action a réussi
     */
    fun pauseResumeAudioPlayback(): Boolean {
        return try {
            // With no player this returns false. Otherwise it toggles based on the player's real
            // state, not the cached flag.
            mediaPlayer?.let { player ->
                if (player.isPlaying) {
                    player.pause()
                    isPlaying = false
                    android.util.Log.d(TAG, "Audio playback paused")
                } else {
                    player.start()
                    isPlaying = true
                    android.util.Log.d(TAG, "Audio playback resumed")
                }
                true
            } ?: false
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error pausing/resuming audio", e)
            false
        }
    }
    
    /**
     * Obtient la durée d'un fichier audio en millisecondes
     */
    fun getAudioDuration(filePath: String): Long {
        val tempPlayer = MediaPlayer()
        return try {
            tempPlayer.setDataSource(filePath)
            // This is a synchronous prepare that reads the file, so it blocks the calling thread.
            tempPlayer.prepare()
            // 0 is also the failure value, so callers cannot tell an empty file from an unreadable
            // one.
            val duration = tempPlayer.duration.toLong()
            tempPlayer.release()
            duration
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error getting audio duration", e)
            tempPlayer.release()
            0L
        }
    }
    
    /**
     * Obtient la position actuelle de lecture en millisecondes
     */
    fun getCurrentAudioPosition(): Long {
        return try {
            // With no player, position 0 is returned.
            mediaPlayer?.currentPosition?.toLong() ?: 0L
        } catch (e: Exception) {
            0L
        }
    }
    
    /**
     * Vérifie si un audio est en cours de lecture
     */
    fun isCurrentlyPlaying(): Boolean = isPlaying
    
    /**
     * Skip to a specific position in the audio
     */
    fun seekAudioTo(position: Long) {
        try {
            // toInt() limits seek positions to Int.MAX_VALUE ms, about 24.8 days.
            mediaPlayer?.seekTo(position.toInt())
            android.util.Log.d(TAG, "Audio seeked to position: $position")
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error seeking audio", e)
        }
    }
    
    /**
     * Set playback speed
     */
    fun setPlaybackSpeed(speed: Float) {
        try {
            mediaPlayer?.playbackParams?.let { params ->
                params.speed = speed
                mediaPlayer?.playbackParams = params
                android.util.Log.d(TAG, "Playback speed set to: ${speed}x")
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error setting playback speed", e)
        }
    }
    
    /**
     * Vérifie si un enregistrement est en cours
     */
    fun isCurrentlyRecording(): Boolean = isRecording
    
    /**
     * Obtient l'amplitude actuelle de l'enregistrement audio (pour visualisation)
     * @return Valeur entre 0.0 et 1.0 ou 0 si pas en enregistrement
     */
    fun getCurrentAmplitude(): Float {
        if (!isRecording || mediaRecorder == null) return 0f
        
        return try {
            // maxAmplitude reports the peak since the previous call, so the polling interval
            // decides what window each value covers.
            val amplitude = mediaRecorder?.maxAmplitude ?: 0
            if (amplitude > 0) {
                // Normaliser sur une échelle logarithmique 0-1
                val normalized = amplitude / 1.0
                // maxAmplitude is a 16-bit peak, so 20·log10 gives about 0 to 90.3 dB. Dividing by
                // 90 and clamping maps it to 0..1. For example 1000 gives 60 dB, which becomes
                // 0.667, and 32767 gives 90.3, which clamps to 1.0.
                val logScale = 20 * log10(normalized)
                (logScale / 90.0).coerceIn(0.0, 1.0).toFloat()
            } else {
                0f
            }
        } catch (e: Exception) {
            0f
        }
    }
    
    /**
     * Formate le temps en minutes:secondes
     */
    fun formatTime(milliseconds: Long): String {
        // Hours are dropped: 3,725,000 ms is 62 min 5 s, which prints "02:05".
        val seconds = (milliseconds / 1000) % 60
        val minutes = (milliseconds / 1000 / 60) % 60
        return String.format("%02d:%02d", minutes, seconds)
    }
    
    /**
     * Migre les anciens fichiers audio vers le nouveau format avec date
     */
    fun migrateAudioFilesToNewFormat(): Int {
        val audioDir = File(context.filesDir, "journal_audio")
        if (!audioDir.exists()) {
            android.util.Log.d(TAG, "Audio directory doesn't exist, no migration needed")
            return 0
        }
        
        var migratedCount = 0
        val oldFormatPattern = "^audio_(\\d+)\\.m4a$".toRegex()
        
        try {
            // Récupérer toutes les entrées du journal pour avoir les dates
            val allEntries = getLastNJournalEntries(365) // Max 1 an
            val audioPathToEntryDate = mutableMapOf<String, String>()
            
            // Créer un mapping des chemins audio vers les dates d'entrée
            allEntries.forEach { entry ->
                entry.getAllAudioPaths().forEach { path ->
                    audioPathToEntryDate[path] = entry.date
                }
            }
            
            // Parcourir tous les fichiers audio
            audioDir.listFiles()?.forEach { file ->
                val fileName = file.name
                
                // Vérifier si c'est un ancien format
                val matchResult = oldFormatPattern.matchEntire(fileName)
                if (matchResult != null) {
                    // Extraire le timestamp
                    val timestamp = matchResult.groupValues[1].toLong()
                    
                    // Essayer de retrouver la date de l'entrée correspondante
                    val entryDate = audioPathToEntryDate[file.absolutePath]
                    // The date of the entry that references the file wins. The file's own
                    // timestamp is used only when no entry within the last 365 days points at it,
                    // or when parsing fails.
                    val date = if (entryDate != null) {
                        try {
                            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(entryDate)
                        } catch (e: Exception) {
                            Date(timestamp) // Fallback au timestamp si parsing échoue
                        }
                    } else {
                        Date(timestamp) // Fallback au timestamp si pas trouvé
                    }
                    
                    // Créer le nouveau nom
                    val newDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                    val dateStr = newDateFormat.format(date)
                    // This reuses the naming scheme of startAudioRecording, so a migrated file and
                    // a new one look alike. The six digits come from the old name's timestamp.
                    val uniqueId = timestamp.toString().takeLast(6)
                    val newFileName = "journal_${dateStr}_${uniqueId}.m4a"
                    
                    // Renommer le fichier
                    val newFile = File(audioDir, newFileName)
                    // renameTo returns false instead of throwing. A failed rename, or a new name
                    // already taken, leaves the file and every reference untouched, and it is not counted.
                    if (!newFile.exists() && file.renameTo(newFile)) {
                        android.util.Log.d(TAG, "Migrated: $fileName -> $newFileName")
                        
                        // Mettre à jour les références dans les entrées du journal
                        allEntries.map { getEntryForDate(it.date) ?: it }.forEach { entry ->
                            val newPaths = entry.getAllAudioPaths().map { path ->
                                if (path == file.absolutePath) newFile.absolutePath else path
                            }
                            // Only entries that actually referenced the renamed path are
                            // rewritten. The new list is stored in audioPaths, whatever field held
                            // the path before.
                            if (newPaths != entry.getAllAudioPaths()) {
                                // Mettre à jour l'entrée
                                val updatedEntry = entry.copy(audioPaths = newPaths.toMutableList())
                                val key = "$KEY_PREFIX${entry.date}"
                                prefs.edit().putString(key, gson.toJson(updatedEntry)).apply()
                            }
                        }
                        
                        migratedCount++
                    } else {
                        android.util.Log.e(TAG, "Failed to rename: $fileName")
                    }
                }
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error during audio file migration", e)
            // Renames done before the exception are kept and counted, so the return value reflects
            // files already moved.
            return migratedCount
        }
        
        android.util.Log.d(TAG, "✅ Migration completed: $migratedCount files renamed")
        return migratedCount
    }
    
    /**
     * Transcrit l'audio et stocke la transcription associée au fichier
     */
    private suspend fun transcribeAndStoreAudio(audioPath: String) {
        withContext(Dispatchers.IO) {
            val openAIManager = OpenAIManager(getContext())
            if (!openAIManager.hasApiKey()) {
                android.util.Log.d(TAG, "No API key for transcription")
                return@withContext
            }
            
            val audioFile = File(audioPath)
            if (!audioFile.exists()) {
                android.util.Log.e(TAG, "Audio file not found: $audioPath")
                return@withContext
            }
            
            try {
                android.util.Log.d(TAG, "Starting automatic transcription for: $audioPath")
                val transcription = openAIManager.transcribeAudio(audioFile)
                
                if (transcription.isNotBlank()) {
                    // Stocker la transcription avec le chemin audio
                    storeTranscription(audioPath, transcription)
                    android.util.Log.d(TAG, "Transcription stored: ${transcription.take(100)}...")
                }
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error during automatic transcription", e)
            }
        }
    }
    
    /**
     * Stocke la transcription dans les préférences
     */
    private fun storeTranscription(audioPath: String, transcription: String) {
        val transcriptionPrefs = context.getSharedPreferences("AudioTranscriptions", Context.MODE_PRIVATE)
        // The key is derived from the exact path string, so a file reached through a different
        // path (after a rename, say) maps to a different key.
        val key = "transcript_${audioPath.hashCode()}"
        transcriptionPrefs.edit().putString(key, transcription).apply()
    }
    
    /**
     * Récupère la transcription d'un audio
     */
    fun getStoredTranscription(audioPath: String): String? {
        val transcriptionPrefs = context.getSharedPreferences("AudioTranscriptions", Context.MODE_PRIVATE)
        val key = "transcript_${audioPath.hashCode()}"
        return transcriptionPrefs.getString(key, null)
    }
    
    /**
     * Obtient toutes les transcriptions d'une entrée
     */
    fun getTranscriptionsForEntry(entry: JournalEntry): String {
        val transcriptions = mutableListOf<String>()
        
        // Si l'entrée a déjà une transcription
        if (!entry.audioTranscription.isNullOrBlank()) {
            // A transcription stored on the entry wins. Otherwise the per-file transcriptions are
            // joined with spaces in audioPaths order, and files with none are skipped. The result
            // is an empty string when nothing exists.
            return entry.audioTranscription
        }
        
        // Sinon, chercher les transcriptions stockées
        entry.getAllAudioPaths().forEach { audioPath ->
            getStoredTranscription(audioPath)?.let { transcriptions.add(it) }
        }
        
        return transcriptions.joinToString(" ")
    }
    
    /**
     * Transcrit tous les journaux qui ont des audios non transcrits
     */
    suspend fun transcribeAllPendingAudios(
        onProgress: (Int, Int) -> Unit = {_, _ -> }
    ): Int {
        return withContext(Dispatchers.IO) {
            val openAIManager = OpenAIManager(getContext())
            if (!openAIManager.hasApiKey()) {
                android.util.Log.w(TAG, "Pas de clé API pour transcrire les audios")
                return@withContext 0
            }
            
            var transcribedCount = 0
            val entries = getLastNJournalEntries(100) // 100 derniers jours
            val entriesToProcess = entries.filter { entry ->
                // Garder les entrées avec audio qui n'ont pas encore de transcription
                val hasAudio = entry.getAllAudioPaths().isNotEmpty()
                // An entry counts as transcribed if either its own field or any stored per-file
                // transcription is non-blank.
                val hasTranscription = !entry.audioTranscription.isNullOrBlank() || !getTranscriptionsForEntry(entry).isBlank()
                
                hasAudio && !hasTranscription
            }
            
            android.util.Log.d(TAG, "🎙️ ${entriesToProcess.size} entrées avec audios non transcrits trouvées")
            
            entriesToProcess.forEachIndexed { index, entry ->
                onProgress(index + 1, entriesToProcess.size)
                
                try {
                    val transcribedEntry = transcribeAudioForEntry(entry)
                    // Vérifier si la transcription a changé (nouvelle transcription ajoutée)
                    if (transcribedEntry.audioTranscription != entry.audioTranscription) {
                        // Sauvegarder l'entrée mise à jour
                        val key = "$KEY_PREFIX${entry.date}"
                        prefs.edit().putString(key, gson.toJson(transcribedEntry)).apply()
                        transcribedCount++
                        android.util.Log.d(TAG, "✅ Audio transcrit et sauvegardé pour ${entry.date}")
                    }
                } catch (e: Exception) {
                    android.util.Log.e(TAG, "Erreur transcription pour ${entry.date}", e)
                }
                
                // Pause entre chaque entrée
                kotlinx.coroutines.delay(500)
            }
            
            android.util.Log.d(TAG, "✅ Transcription terminée: $transcribedCount audios traités")
            return@withContext transcribedCount
        }
    }
    
    /**
     * Transcrit l'audio d'une entrée
     */
    suspend fun transcribeAudioForEntry(entry: JournalEntry): JournalEntry {
        return withContext(Dispatchers.IO) {
            val openAIManager = OpenAIManager(getContext())
            if (!openAIManager.hasApiKey()) {
                return@withContext entry
            }
            
            val audioPaths = entry.getAllAudioPaths()
            if (audioPaths.isEmpty() || !entry.audioTranscription.isNullOrBlank()) {
                return@withContext entry // Déjà transcrit ou pas d'audio
            }
            
            val transcriptions = mutableListOf<String>()
            
            for (audioPath in audioPaths) {
                val audioFile = File(audioPath)
                // Missing files are skipped silently, and a failure on one file does not stop the
                // others.
                if (audioFile.exists()) {
                    try {
                        val transcription = openAIManager.transcribeAudio(audioFile)
                        if (transcription.isNotBlank()) {
                            transcriptions.add(transcription)
                            storeTranscription(audioPath, transcription)
                        }
                    } catch (e: Exception) {
                        android.util.Log.e(TAG, "Error transcribing audio: $audioPath", e)
                    }
                }
            }
            
            if (transcriptions.isNotEmpty()) {
                // Transcriptions are joined with spaces in audioPaths order. The entry is saved
                // here already, before the caller sees it.
                val updatedEntry = (getEntryForDate(entry.date) ?: entry).copy(audioTranscription = transcriptions.joinToString(" "))
                val key = "$KEY_PREFIX${entry.date}"
                prefs.edit().putString(key, gson.toJson(updatedEntry)).apply()
                
                // Générer l'embedding après la transcription si pas déjà fait
                if (updatedEntry.embedding == null && embeddingManager.hasApiKey()) {
                    android.util.Log.d(TAG, "Generating embedding after transcription for journal: ${entry.date}")
                    kotlinx.coroutines.GlobalScope.launch {
                        generateAndSaveEmbedding(updatedEntry, key)
                    }
                }
                
                return@withContext updatedEntry
            }
            
            return@withContext entry
        }
    }
}
