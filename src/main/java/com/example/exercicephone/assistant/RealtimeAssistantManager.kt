/*
 * Runs a voice assistant session over a WebSocket to a realtime speech endpoint. connect opens the
 * socket and sends a session.update holding the tool schemas and a prompt built from the user's
 * routines, notes and journal. startListening streams 24 kHz mono 16-bit microphone PCM as base64
 * append events. Meanwhile the listener routes server events into conversationState, plays audio
 * through a lazily built AudioTrack and turns completed function calls into app actions. Routine
 * launches wait in pendingAction until confirmPendingAction decides them, and each tool result
 * goes back through sendTextToAssistant, which also requests a new response.
 */
package com.example.exercicephone.assistant

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.util.Base64
import android.util.Log
import com.example.exercicephone.MainActivity
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.DataManager
import com.example.exercicephone.data.JournalDataManager
import com.example.exercicephone.data.NotesDataManager
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.models.JournalEntry
import com.example.exercicephone.data.models.Note
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject

/**
 * Gestionnaire de l'assistant vocal OpenAI Realtime
 */
class RealtimeAssistantManager(private val context: Context) {
    
    /**
     * Capture and playback share these values: 24000 Hz, 16-bit PCM and one channel, so one second
     * of audio is 24000 × 2 = 48000 bytes.
     */
    companion object {
        private const val TAG = "RealtimeAssistant"
        private const val SAMPLE_RATE = 24000
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        private const val BUFFER_SIZE_FACTOR = 2
    }
    
    // Managers
    private val prefsManager = AppPreferencesManager(context)
    /**
     * These data sources are read once when the session is configured, and tool calls later read
     * or write them.
     */
    private val dataManager = DataManager(context)
    private val notesManager = NotesDataManager(context)
    private val journalManager = JournalDataManager(context)
    
    // WebSocket
    @Volatile private var webSocket: WebSocket? = null
    /**
     * A read timeout of zero disables it, so the client does not close the long-lived socket
     * during quiet periods.
     */
    private val client = OkHttpClient.Builder()
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()
    
    // Audio
    @Volatile private var audioRecord: AudioRecord? = null
    /**
     * This field is only touched inside audioLock, which both playAudioChunk and disconnect take,
     * so a chunk cannot write to a track while it is being released.
     */
    private var audioTrack: AudioTrack? = null
    private val audioLock = Any()
    /**
     * The IO sending loop reads this flag, while start/stopListening write it from other threads.
     * It also stops startListening from opening a second recorder.
     */
    @Volatile private var isRecording = false
    
    // State
    private val _conversationState = MutableStateFlow(ConversationState())
    /**
     * This is the read-only view for observers. Every change goes through update with copy, which
     * applies atomically even when listener threads and main-thread callers write at the same
     * time.
     */
    val conversationState: StateFlow<ConversationState> = _conversationState.asStateFlow()
    
    // Canal de commandes
    private val commandChannel = Channel<AssistantCommand>(Channel.BUFFERED)
    
    /**
     * A launch_routine call sets pendingAction and waitingForConfirmation together, and
     * confirmPendingAction clears them together. disconnect resets every field to these defaults.
     */
    data class ConversationState(
        val sessionId: String = "",
        val isConnected: Boolean = false,
        val isListening: Boolean = false,
        val lastTranscript: String = "",
        val lastResponse: String = "",
        val pendingAction: JSONObject? = null,
        val waitingForConfirmation: Boolean = false
    )
    
    /**
     * Connexion au WebSocket OpenAI Realtime
     */
    suspend fun connect() = withContext(Dispatchers.IO) {
        // The call returns true once the request is issued and the session update is sent, not
        // once the server accepts it. The isConnected field, set by the listener, is what tracks
        // the open socket.
        val apiKey = prefsManager.getOpenAIApiKey()
        
        // A null or blank key ends the call with false before any socket is created.
        if (apiKey.isNullOrBlank()) {
            Log.e(TAG, "No API key configured")
            return@withContext false
        }
        
        try {
            // The base URL comes from preferences, and the model is fixed in the query string. The
            // key travels as a bearer token next to the realtime=v1 beta header.
            val request = Request.Builder()
                .url("${prefsManager.getOpenAIBaseUrl()}/realtime?model=gpt-4o-realtime-preview-2024-10-01")
                .addHeader("Authorization", "Bearer $apiKey")
                .addHeader("OpenAI-Beta", "realtime=v1")
                .build()
            
            // newWebSocket returns at once and connects in the background. The listener reports
            // the outcome through the state flow, not through this call.
            webSocket = client.newWebSocket(request, createWebSocketListener())
            
            // Attendre la connexion
            delay(1000)
            
            // Configurer la session
            configureSession()
            
            return@withContext true
            
        } catch (e: Exception) {
            // Errors from building the request, reading user data or sending the configuration
            // land here. Socket errors after the handshake arrive in onFailure instead.
            Log.e(TAG, "Connection failed", e)
            return@withContext false
        }
    }
    
    /**
     * Configuration de la session avec contexte
     */
    private suspend fun configureSession() {
        // Récupérer le contexte utilisateur pour aider le modèle
        val routines = dataManager.getRoutines()
        // searchNotes is called with an empty query, and its notes are cut to 10 here.
        // buildUserContext then writes only the first 5 of them.
        val notes = notesManager.searchNotes("").notes.take(10)
        // Five entries are fetched, but buildUserContext only writes the first 3 into the prompt.
        val recentJournal = journalManager.getLastNJournalEntries(5)
        
        // This builds a single session.update message. It holds text and audio modalities, a fixed
        // voice and temperature, whisper-1 transcription of the user's speech, the four tool
        // schemas, and an instructions text with the user context pasted in.
        val sessionConfig = JSONObject().apply {
            put("type", "session.update")
            put("session", JSONObject().apply {
                put("modalities", JSONArray().apply {
                    put("text")
                    put("audio")
                })
                put("temperature", 0.7)
                put("voice", "alloy")
                put("input_audio_transcription", JSONObject().apply {
                    put("model", "whisper-1")
                })
                // The functions that handleFunctionCall carries out; the model calls them by name.
                put("tools", JSONArray()
                    .put(tool("launch_routine", "Lance une routine de l'utilisateur après confirmation",
                        JSONObject().put("routine_id", param("string")).put("routine_name", param("string")),
                        "routine_id", "routine_name"))
                    .put(tool("create_note", "Crée une note",
                        JSONObject().put("content", param("string")).put("category", param("string")
                            .put("enum", JSONArray(com.example.exercicephone.data.models.NoteCategory.values().map { it.name }))),
                        "content"))
                    .put(tool("start_focus", "Démarre une session focus, de respiration ou de méditation",
                        JSONObject().put("duration", param("integer"))
                            .put("type", param("string").put("enum", JSONArray(listOf("focus", "breathing", "meditation")))),
                        "duration", "type"))
                    .put(tool("analyze_journal", "Analyse les dernières entrées du journal",
                        JSONObject().put("query", param("string")).put("days", param("integer")))))
                
                // Instructions spécialisées pour le chef d'orchestre
                put("instructions", """
                    Tu es Qinos, l'assistant vocal intelligent de l'application de bien-être.
                    Tu es le chef d'orchestre qui coordonne tous les agents spécialisés.

                    CONTEXTE UTILISATEUR:
                    ${buildUserContext(routines, notes, recentJournal)}

                    CAPACITÉS:
                    1. Analyser et comprendre les demandes complexes
                    2. Lancer des routines spécifiques avec confirmation
                    3. Créer et gérer des notes
                    4. Analyser le journal et l'historique
                    5. Fournir du coaching personnalisé
                    6. Gérer les sessions focus/méditation

                    AGENTS DISPONIBLES:
                    - LauncherAgent: Lance routines, exercices, sessions
                    - NotesAgent: Gère les notes et rappels
                    - JournalAgent: Analyse le journal personnel
                    - CoachAgent: Conseils santé et bien-être

                    RÈGLES:
                    - Toujours demander confirmation avant une action importante
                    - Être conversationnel et naturel
                    - Utiliser le contexte pour personnaliser les réponses
                    - Proposer des alternatives si plusieurs options
                    - Garder une mémoire de la conversation

                    FORMAT DE RÉPONSE:
                    Quand tu identifies une action à faire, commence ta réponse par:
                    [ACTION:LAUNCH_ROUTINE:id:nom] pour lancer une routine
                    [ACTION:CREATE_NOTE:contenu] pour créer une note
                    [ACTION:START_FOCUS:durée] pour une session focus
                    Puis continue avec ta réponse naturelle.
                """.trimIndent())
            })
        }
        
        // If the socket is null, the send is skipped silently and the session keeps the server's
        // default settings.
        webSocket?.send(sessionConfig.toString())
        Log.d(TAG, "Session configured with context")
    }
    
    /** A function tool of the session, with its parameters' JSON schema. */
    private fun tool(name: String, description: String, properties: JSONObject, vararg required: String) =
        JSONObject().put("type", "function").put("name", name).put("description", description)
            .put("parameters", JSONObject().put("type", "object").put("properties", properties)
                .put("required", JSONArray(required.toList())))

    /**
     * This starts a JSON-schema property of the given type. Callers chain put calls on the result,
     * for example adding the enum list to the category and type properties.
     */
    private fun param(type: String) = JSONObject().put("type", type)

    /**
     * Construit le contexte utilisateur pour le modèle
     */
    private fun buildUserContext(
        routines: List<Routine>, 
        notes: List<Note>,
        journal: List<JournalEntry>
    ): String {
        // This builds the plain-text block embedded in the instructions. The ROUTINES header is
        // always written, even with no routines. The notes and journal sections appear only when
        // their lists are non-empty, and the time section always closes the text.
        val context = StringBuilder()
        
        // Routines disponibles
        context.appendLine("ROUTINES DISPONIBLES:")
        // Each routine contributes three lines: its name with its id, its exercise names joined
        // with commas, and its category. The id is what the model can later pass as routine_id.
        routines.forEach { routine ->
            context.appendLine("- ${routine.name} (ID: ${routine.id})")
            context.appendLine("  Exercices: ${routine.exercises.joinToString { it.name }}")
            context.appendLine("  Catégorie: ${routine.category}")
        }
        
        // Notes récentes
        if (notes.isNotEmpty()) {
            context.appendLine("\nNOTES RÉCENTES:")
            notes.take(5).forEach { note ->
                context.appendLine("- ${note.content} (${note.category})")
            }
        }
        
        // Journal récent
        if (journal.isNotEmpty()) {
            context.appendLine("\nJOURNAL RÉCENT:")
            // Each journal note is cut to its first 100 characters, and "..." is appended whatever
            // the length. A 40-character note therefore still ends with the ellipsis.
            journal.take(3).forEach { entry ->
                context.appendLine("- ${entry.date}: ${entry.note.take(100)}... (mood: ${entry.mood})")
            }
        }
        
        // Contexte temporel
        context.appendLine("\nCONTEXTE TEMPOREL:")
        // Time and date are read when the session is configured, so they stay fixed in the prompt
        // for the rest of the connection.
        context.appendLine("- Heure: ${java.time.LocalTime.now()}")
        context.appendLine("- Date: ${java.time.LocalDate.now()}")
        
        return context.toString()
    }
    
    /**
     * WebSocket Listener
     */
    private fun createWebSocketListener() = object : WebSocketListener() {
        // OkHttp calls these callbacks on its own background thread. Each state change goes
        // through the atomic update, so it does not race with main-thread writers.
        override fun onOpen(webSocket: WebSocket, response: Response) {
            Log.d(TAG, "WebSocket connected")
            _conversationState.update { it.copy(isConnected = true) }
        }
        
        // Text frames carry the JSON server events, and all of them go through one dispatcher.
        override fun onMessage(webSocket: WebSocket, text: String) {
            handleRealtimeMessage(text)
        }
        
        // Binary frames go straight to playback as PCM.
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            // Audio data
            handleAudioData(bytes)
        }
        
        // This answers the server's close with a normal 1000 code so the closing handshake
        // finishes and onClosed follows.
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            Log.d(TAG, "WebSocket closing: $reason")
            webSocket.close(1000, null)
        }
        
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            Log.d(TAG, "WebSocket closed: $reason")
            _conversationState.update { it.copy(isConnected = false) }
        }
        
        // After a failure OkHttp does not call onClosed, so isConnected has to be cleared here as
        // well.
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.e(TAG, "WebSocket failure", t)
            _conversationState.update { it.copy(isConnected = false) }
        }
    }
    
    /**
     * Gère les messages du Realtime API
     */
    private fun handleRealtimeMessage(message: String) {
        // Malformed JSON or a missing required field throws, and the catch logs it and drops the
        // whole event. Event types not listed fall through the when with no effect.
        try {
            val json = JSONObject(message)
            
            when (json.optString("type")) {
                "session.created" -> {
                    val sessionId = json.getJSONObject("session").getString("id")
                    _conversationState.update { it.copy(sessionId = sessionId) }
                    Log.d(TAG, "Session created: $sessionId")
                }
                
                "conversation.item.created" -> {
                    val item = json.getJSONObject("item")
                    if (item.getString("role") == "assistant") {
                        // Only the first content part of an assistant item is read. An item
                        // without content, or whose first part has no text, leaves lastResponse
                        // unchanged.
                        val content = item.optJSONArray("content")?.getJSONObject(0)
                        val text = content?.optString("text", "")
                        if (!text.isNullOrEmpty()) {
                            _conversationState.update { it.copy(lastResponse = text) }
                        }
                    }
                }
                
                // A function call comes as an output item of the response, complete once it is done.
                "response.output_item.done" -> {
                    val item = json.getJSONObject("item")
                    if (item.optString("type") == "function_call") {
                        val functionName = item.getString("name")
                        // The arguments arrive as a JSON string and are parsed here. A string that
                        // is not a JSON object throws before any action runs.
                        val arguments = item.getString("arguments")
                        handleFunctionCall(functionName, JSONObject(arguments))
                    }
                }
                
                "response.audio.delta" -> {
                    // Each delta is base64 PCM that playAudioChunk decodes and writes immediately,
                    // so chunks play in the order they arrive.
                    val audio = json.getString("delta")
                    playAudioChunk(audio)
                }
                
                "conversation.item.input_audio_transcription.completed" -> {
                    // This holds the transcription of the user's own speech, produced by the
                    // whisper-1 setting above.
                    val transcript = json.getString("transcript")
                    _conversationState.update { it.copy(lastTranscript = transcript) }
                }
                
                "error" -> {
                    // Server errors are only logged; the state flow is not changed.
                    val error = json.getJSONObject("error")
                    Log.e(TAG, "Realtime error: ${error.getString("message")}")
                }
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "Error handling message", e)
        }
    }
    
    /**
     * Gère les appels de fonction (agents)
     */
    private fun handleFunctionCall(name: String, arguments: JSONObject) {
        // The work is launched on the main dispatcher, and this method returns at once. Any
        // exception inside, such as a missing required argument, is logged by the catch, and no
        // reply goes back to the model.
        GlobalScope.launch(Dispatchers.Main) {
            try {
            when (name) {
                "launch_routine" -> {
                    // Nothing is launched here; the routine waits in pendingAction until
                    // confirmPendingAction(true). A second launch_routine call before that
                    // replaces the first one.
                    val routineId = arguments.getString("routine_id")
                    val routineName = arguments.getString("routine_name")
                    
                    // Demander confirmation
                    _conversationState.update { 
                        it.copy(
                            pendingAction = JSONObject().apply {
                                put("type", "launch_routine")
                                put("routine_id", routineId)
                                put("routine_name", routineName)
                            },
                            waitingForConfirmation = true
                        )
                    }
                    
                    // Notification vocale de confirmation
                    sendTextToAssistant("Voulez-vous lancer la routine $routineName ?")
                }
                
                "create_note" -> {
                    val content = arguments.getString("content")
                    // When the model omits category, GENERAL is used. A name that is not in
                    // NoteCategory makes valueOf throw, so no note is saved and no reply is sent.
                    val category = arguments.optString("category", "GENERAL")
                    
                    // Créer la note
                    val note = Note(
                        id = java.util.UUID.randomUUID().toString(),
                        content = content,
                        category = com.example.exercicephone.data.models.NoteCategory.valueOf(category),
                        createdAt = java.time.LocalDateTime.now(),
                        updatedAt = java.time.LocalDateTime.now()
                    )
                    notesManager.saveNote(note)
                    
                    // The content is echoed back to the model as a user message, and that message
                    // also triggers a fresh response.
                    sendTextToAssistant("Note créée: $content")
                }
                
                "start_focus" -> {
                    val duration = arguments.getInt("duration")
                    val type = arguments.getString("type")
                    
                    // Lancer via l'app principale
                    val intent = Intent(context, MainActivity::class.java).apply {
                        // breathing and meditation open the same breathing route. focus passes the
                        // duration as a string extra with the deepwork route. Any other type
                        // leaves the intent with no action or extras, but MainActivity is still
                        // started and the reply is still sent.
                        when(type) {
                            "breathing" -> {
                                action = "LAUNCH_ROUTINE"
                                putExtra("routineId", "breathing_session")
                                putExtra("deepLinkRoute", "breathing/coherence")
                            }
                            "meditation" -> {
                                action = "LAUNCH_ROUTINE"
                                putExtra("routineId", "breathing_session")
                                putExtra("deepLinkRoute", "breathing/coherence")
                            }
                            "focus" -> {
                                action = "START_FOCUS"
                                putExtra("duration", duration.toString())
                                putExtra("deepLinkRoute", "deepwork")
                            }
                        }
                        // NEW_TASK lets startActivity work when context is not an Activity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(intent)
                    
                    // For duration 25 and type focus, the model receives "Session focus de 25
                    // minutes démarrée".
                    sendTextToAssistant("Session $type de $duration minutes démarrée")
                }
                
                "analyze_journal" -> {
                    val query = arguments.optString("query", "")
                    // days is passed as the count to getLastNJournalEntries and defaults to 7 when
                    // the model omits it. An omitted query becomes empty, which keeps every
                    // fetched entry.
                    val days = arguments.optInt("days", 7)
                    
                    // Analyser le journal
                    val entries = journalManager.getLastNJournalEntries(days)
                    val analysis = analyzeJournalEntries(entries, query)
                    
                    sendTextToAssistant(analysis)
                }
            }
            } catch (e: Exception) {
                Log.e(TAG, "Error handling function call", e)
            }
        }
    }
    
    /**
     * Analyse les entrées du journal
     */
    private fun analyzeJournalEntries(entries: List<JournalEntry>, query: String): String {
        // Analyse basique
        val analysis = StringBuilder()
        // The text always starts with this header. An empty list, or a query that matches nothing,
        // still produces a one-line analysis, and that line is sent back.
        analysis.appendLine("Analyse du journal:")
        
        // return@forEach skips only the current entry. With query "sport", a note reading "Séance
        // de SPORT" is kept, because the match ignores case, while a note reading "repos" is
        // dropped.
        entries.forEach { entry ->
            if (query.isNotEmpty() && !entry.note.contains(query, ignoreCase = true)) {
                return@forEach
            }
            analysis.appendLine("${entry.date}: ${entry.note.take(100)}...")
            analysis.appendLine("Humeur: ${entry.mood}")
        }
        
        return analysis.toString()
    }
    
    /**
     * Démarre l'enregistrement audio
     */
    fun startListening() {
        // A call made while recording returns at once, so at most one sending loop is started per
        // recording.
        if (isRecording) return
        
        try {
            // The buffer is the platform minimum for 24 kHz mono 16-bit input, and it also sizes
            // each read. Every append therefore carries at most that many bytes.
            val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)
            
            // If the platform rejects these parameters or the microphone cannot be opened, the
            // constructor or startRecording throws. The catch then logs it before isRecording is
            // set, so listening stays off.
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                bufferSize
            )
            
            audioRecord?.startRecording()
            isRecording = true
            
            // Boucle d'envoi audio
            val recorder = audioRecord
            // The loop works on the captured recorder, not the field. It keeps reading the
            // instance it started with, while the identity check notices when stopListening has
            // nulled the field.
            GlobalScope.launch(Dispatchers.IO) {
                val buffer = ByteArray(bufferSize)
                // The loop stops when stopListening clears isRecording or replaces this recorder,
                // and the recorder is released here once no read is running.
                while (isRecording && audioRecord === recorder) {
                    // read blocks until data is ready. A null recorder or a negative error code
                    // counts as nothing read, so the loop just tries again.
                    val bytesRead = recorder?.read(buffer, 0, buffer.size) ?: 0
                    if (bytesRead > 0) {
                        // sliceArray copies only the bytes actually read, because the shared
                        // buffer is overwritten by the next read.
                        sendAudioToRealtime(buffer.sliceArray(0 until bytesRead))
                    }
                }
                recorder?.release()
            }
            
            _conversationState.update { it.copy(isListening = true) }
            Log.d(TAG, "Started listening")
            
        } catch (e: Exception) {
            Log.e(TAG, "Error starting recording", e)
        }
    }
    
    /**
     * Arrête l'enregistrement
     */
    fun stopListening() {
        // The recorder is stopped before the flag is cleared, so the sending loop ends its last
        // read and then releases the recorder itself.
        audioRecord?.stop()
        isRecording = false
        // Nulling the field ends the loop through its identity check and lets a later
        // startListening create a new recorder.
        audioRecord = null
        
        // isListening is cleared even when no recorder was running, so the call can be repeated.
        _conversationState.update { it.copy(isListening = false) }
        Log.d(TAG, "Stopped listening")
    }
    
    /**
     * Envoie l'audio au Realtime API
     */
    private fun sendAudioToRealtime(audioData: ByteArray) {
        // Each read becomes one input_audio_buffer.append event, and NO_WRAP keeps the base64 on
        // one line inside the JSON string. At 48000 bytes per second, a 3840-byte read is 80 ms of
        // audio.
        val message = JSONObject().apply {
            put("type", "input_audio_buffer.append")
            put("audio", Base64.encodeToString(audioData, Base64.NO_WRAP))
        }
        webSocket?.send(message.toString())
    }
    
    /**
     * Envoie du texte à l'assistant
     */
    fun sendTextToAssistant(text: String) {
        // Two messages are sent. The first adds the text to the conversation as a user message,
        // and the second, response.create, is what asks the server to answer it.
        val message = JSONObject().apply {
            put("type", "conversation.item.create")
            put("item", JSONObject().apply {
                put("type", "message")
                put("role", "user")
                put("content", JSONArray().apply {
                    put(JSONObject().apply {
                        put("type", "input_text")
                        put("text", text)
                    })
                })
            })
        }
        // With no socket, both sends are skipped and the text is lost without any error.
        webSocket?.send(message.toString())
        
        // Déclencher la réponse
        val response = JSONObject().apply {
            put("type", "response.create")
        }
        webSocket?.send(response.toString())
    }
    
    /**
     * Gère les données audio reçues
     */
    private fun handleAudioData(audioData: ByteString) {
        // The frame bytes are re-encoded to base64 so they take the same decode path as audio
        // delta events.
        playAudioChunk(audioData.base64())
    }
    
    /**
     * Joue un chunk audio
     */
    private fun playAudioChunk(base64Audio: String) {
        try {
            // Decoding happens before the lock is taken. A bad base64 string throws, and the catch
            // drops only this chunk.
            val audioBytes = Base64.decode(base64Audio, Base64.DEFAULT)
            
            synchronized(audioLock) {
            // The AudioTrack is created on the first chunk and reused for every later chunk until
            // disconnect releases it, and no track is created once the socket is gone.
            if (webSocket == null) return
            // The track is sized to the platform minimum for 24 kHz mono 16-bit output, with
            // assistant usage and speech content type.
            if (audioTrack == null) {
                // Initialiser AudioTrack
                val bufferSize = AudioTrack.getMinBufferSize(
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AUDIO_FORMAT
                )
                
                audioTrack = AudioTrack.Builder()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANT)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
                    )
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setSampleRate(SAMPLE_RATE)
                            .setEncoding(AUDIO_FORMAT)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build()
                    )
                    .setBufferSizeInBytes(bufferSize)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build()
                
                // In stream mode, play is called once. Each later write queues more PCM behind
                // what is already playing, and a write blocks while holding audioLock.
                audioTrack?.play()
            }
            
            // Écrire l'audio
            audioTrack?.write(audioBytes, 0, audioBytes.size)
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "Error playing audio", e)
        }
    }
    
    /**
     * Confirme l'action en attente
     */
    fun confirmPendingAction(confirm: Boolean) {
        // Nothing happens unless an action is both pending and awaiting confirmation, so a stray
        // call sends no message.
        val pendingAction = _conversationState.value.pendingAction
        if (pendingAction != null && _conversationState.value.waitingForConfirmation) {
            if (confirm) {
                // Only launch_routine is acted on. Any other confirmed type is just cleared by the
                // reset below, with no reply.
                when (pendingAction.getString("type")) {
                    "launch_routine" -> {
                        val routineId = pendingAction.getString("routine_id")
                        
                        // Lancer la routine
                        val intent = Intent(context, MainActivity::class.java).apply {
                            action = "LAUNCH_ROUTINE"
                            putExtra("routineId", routineId)
                            // For routine id "abc", the deep link is timer/abc/false.
                            putExtra("deepLinkRoute", "timer/$routineId/false")
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        context.startActivity(intent)
                        
                        sendTextToAssistant("Routine lancée")
                    }
                }
            } else {
                // Declining sends the cancellation text to the model and launches nothing.
                sendTextToAssistant("Action annulée")
            }
            
            // Reset
            _conversationState.update { 
                // The reset runs for both answers, so each pending action is decided only once.
                it.copy(
                    pendingAction = null,
                    waitingForConfirmation = false
                )
            }
        }
    }
    
    /**
     * Déconnexion
     */
    fun disconnect() {
        // Recording is stopped first, so the sending loop stops appending to the socket that is
        // about to close.
        stopListening()
        // Taking audioLock makes any chunk that is currently being written finish first. Because
        // webSocket is nulled inside the same block, a chunk arriving later returns without
        // building a new track.
        synchronized(audioLock) {
        audioTrack?.stop()
        audioTrack?.release()
        audioTrack = null
        
        // Code 1000 is a normal closure. The listener's onClosed may fire later and set
        // isConnected to false again.
        webSocket?.close(1000, "User disconnect")
        webSocket = null
        }
        
        // The whole state is replaced with defaults, which clears the session id, transcripts,
        // last response and any pending confirmation.
        _conversationState.update { ConversationState() }
    }
    
    // Types de commandes
    sealed class AssistantCommand {
        object StartListening : AssistantCommand()
        object StopListening : AssistantCommand()
        data class SendText(val text: String) : AssistantCommand()
        data class ExecuteAction(val action: JSONObject) : AssistantCommand()
        object Disconnect : AssistantCommand()
    }
}
