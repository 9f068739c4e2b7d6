/*
 * Runs a home-screen coaching chat against an OpenAI-style Chat Completions endpoint, streaming
 * the reply and turning the model's function calls into app actions. initialize seeds an in-memory
 * history with a system prompt and must succeed before sendMessageStreaming sends anything;
 * resetConversation rebuilds that prompt. Each send appends the user turn, then builds a request
 * from the system prompt, optional day statistics and the last five turns. It reads the
 * server-sent events, forwarding text deltas to the caller and collecting tool-call fragments by
 * index. After the stream ends, complete tool calls go to the execute helpers, the reply is stored
 * and the history is capped at twenty entries.
 */
package com.example.exercicephone.assistant

import android.content.Context
import android.content.Intent
import android.util.Log
import com.example.exercicephone.MainActivity
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.data.DataManager
import com.example.exercicephone.data.JournalDataManager
import com.example.exercicephone.data.NotesDataManager
import com.example.exercicephone.data.models.JournalEntry
import com.example.exercicephone.viewmodel.HealthViewModel
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * LauncherFriendAgentV2 - Version streaming avec tools
 *
 * - OpenAI Chat Completions API (streaming SSE)
 * - Function Calling pour actions
 * - Contexte du jour injecté dans le prompt système
 */
class LauncherFriendAgentV2(
    private val context: Context,
    private val viewModel: HealthViewModel
) {
    companion object {
        private const val TAG = "LauncherFriendAgentV2"
        /**
         * Model name sent in every request body and echoed in the initialization log.
         */
        private const val DEFAULT_MODEL = "gpt-4o-mini"
    }

    private val prefsManager = AppPreferencesManager(context)
    private val dataManager = DataManager(context)
    /**
     * Internal rather than private, so other code in the same module can reach these managers
     * through the agent.
     */
    internal val journalManager = JournalDataManager(context)
    internal val notesManager = NotesDataManager(context)

    /**
     * The 60-second read timeout applies to each read from the socket, not to the whole call, so a
     * long streamed reply keeps going as long as chunks keep arriving.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    // Historique des messages envoyé à l'API Chat Completions
    private val conversationHistory = mutableListOf<JSONObject>()

    // État de l'agent
    private val _agentState = MutableStateFlow(AgentState())
    /**
     * Read-only view of the agent state; only this class changes it, through update on the backing
     * flow.
     */
    val agentState: StateFlow<AgentState> = _agentState.asStateFlow()

    /**
     * isInitialized gates sendMessageStreaming, conversationCount counts replies completed since
     * the last reset, and lastMessageTime holds the epoch milliseconds of the last completed
     * reply, 0 until the first one.
     */
    data class AgentState(
        val isInitialized: Boolean = false,
        val conversationCount: Int = 0,
        val lastMessageTime: Long = 0L
    )

    /**
     * Interface de callback pour le streaming
     */
    interface StreamingCallback {
        // Called in this order on a Dispatchers.IO thread: onTextDelta zero or more times while
        // the stream is read, then onToolCall once per complete tool call, then onComplete once;
        // onError replaces onComplete and may come after some deltas have already been delivered.
        fun onTextDelta(delta: String)
        fun onToolCall(toolName: String, arguments: String)
        fun onComplete(fullText: String)
        fun onError(error: String)
    }

    /**
     * Initialise l'agent
     */
    suspend fun initialize(): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.e(TAG, "========================================")
            Log.e(TAG, "🚀 LauncherFriendAgentV2.initialize() START")
            Log.e(TAG, "========================================")

            // A blank or missing key returns false before the history or state is touched, so the
            // agent stays uninitialized.
            val apiKey = prefsManager.getOpenAIApiKey()
            Log.e(TAG, "📝 API Key: ${if (apiKey.isNullOrBlank()) "❌ MISSING" else "✅ FOUND"}")

            if (apiKey.isNullOrBlank()) {
                Log.e(TAG, "❌ No API key configured")
                return@withContext false
            }

            // Construire le contexte initial
            Log.e(TAG, "📝 Building system prompt...")
            val systemPrompt = buildSystemPrompt()
            Log.e(TAG, "✅ System prompt built (${systemPrompt.length} chars)")

            // Initialiser l'historique avec le message système
            conversationHistory.clear()
            conversationHistory.add(
                JSONObject()
                    .put("role", "system")
                    .put("content", systemPrompt)
            )

            // Only set after the history holds the system message, so a send that passes the
            // isInitialized check always finds a prompt to enrich.
            _agentState.update { it.copy(isInitialized = true) }
            Log.e(TAG, "========================================")
            Log.e(TAG, "✅✅✅ Agent initialized successfully!")
            Log.e(TAG, "Using Chat Completions API at: ${prefsManager.getOpenAIBaseUrl()}/chat/completions")
            Log.e(TAG, "Model: $DEFAULT_MODEL")
            Log.e(TAG, "========================================")
            true
        } catch (e: Exception) {
            Log.e(TAG, "💥 Initialization failed", e)
            false
        }
    }

    /**
     * Envoie un message au coach avec streaming
     */
    suspend fun sendMessageStreaming(
        message: String,
        callback: StreamingCallback
    ): Unit = withContext(Dispatchers.IO) {
        // Snapshot of the state; a reset running at the same time is not reflected in this check.
        val state = _agentState.value

        if (!state.isInitialized) {
            callback.onError("Agent non initialisé")
            return@withContext
        }

        // The key is read again on every send, so a key changed in preferences takes effect
        // without calling initialize again.
        val apiKey = prefsManager.getOpenAIApiKey()
        if (apiKey.isNullOrBlank()) {
            callback.onError("Clé API non configurée")
            return@withContext
        }

        // Declared outside the try so the finally block can close it on every path, including the
        // early returns below.
        var response: Response? = null
        try {
            Log.e(TAG, "📤 Sending message: ${message.take(50)}...")

            // Ajouter le message utilisateur à l'historique
            conversationHistory.add(
                JSONObject()
                    .put("role", "user")
                    .put("content", message)
            )

            // Construire le contexte RAG
            val contextualInfo = buildContextualInfo()

            // Chat Completions API - construire l'array messages
            val messages = buildMessagesArray(message, contextualInfo)
            Log.e(TAG, "📝 Messages array built (${messages.length()} messages)")

            // Construire la requête
            val requestBody = JSONObject().apply {
                put("model", DEFAULT_MODEL)
                put("messages", messages)

                // Ajouter les outils (function calling) - seulement si on en a
                val tools = buildTools()
                // buildTools here always returns five definitions, so the tools field is present
                // in every request.
                if (tools.length() > 0) {
                    put("tools", tools)
                }

                put("stream", true)
            }

            Log.e(TAG, "🌐 Calling Chat Completions API...")
            Log.e(TAG, "📦 Request body preview: ${requestBody.toString().take(300)}...")

            val request = Request.Builder()
                .url("${prefsManager.getOpenAIBaseUrl()}/chat/completions")
                .addHeader("Authorization", "Bearer $apiKey")
                .addHeader("Content-Type", "application/json")
                .post(requestBody.toString().toRequestBody("application/json".toMediaType()))
                .build()

            // Blocking call, which is why the whole method runs on Dispatchers.IO.
            response = client.newCall(request).execute()

            Log.e(TAG, "📡 Response code: ${response.code}")

            // On a non-2xx status the error body is only logged; the caller gets just the status
            // code, and finally still closes the response.
            if (!response.isSuccessful) {
                val errorBody = response.body?.string()
                Log.e(TAG, "❌ HTTP Error: ${response.code}")
                Log.e(TAG, "Error body: $errorBody")
                callback.onError("Erreur HTTP: ${response.code}")
                return@withContext
            }

            // Parser le streaming SSE (Server-Sent Events)
            val source = response.body?.source()
            if (source == null) {
                callback.onError("Pas de body dans la réponse")
                return@withContext
            }

            val fullText = StringBuilder()
            val toolCallsBuffers = mutableMapOf<Int, ToolCallBuilder>()
            var lineCount = 0

            Log.e(TAG, "🔄 Starting SSE stream parsing...")

            // SSE lines look like "data: {json}"; blank separator lines and any other prefix are
            // skipped. A null from readUtf8Line only happens at end of input, so continue falls
            // back to the exhausted check and ends the loop.
            while (!source.exhausted()) {
                val line = source.readUtf8Line() ?: continue
                lineCount++

                Log.e(TAG, "📥 Line $lineCount: ${line.take(100)}")

                if (!line.startsWith("data: ")) continue

                // Six characters is the length of the "data: " prefix, leaving only the JSON
                // payload or the [DONE] marker.
                val data = line.substring(6) // Enlever "data: "

                // The end marker stops reading even if the server keeps the connection open.
                if (data == "[DONE]") {
                    Log.e(TAG, "🏁 Stream DONE signal received")
                    break
                }

                // A line that fails to parse is logged and skipped, so one bad event does not
                // abort the reply.
                try {
                    val event = JSONObject(data)
                    Log.e(TAG, "📦 Parsed event: ${event.toString().take(200)}")

                    // Extraire le delta de texte
                    val choice = event.optJSONArray("choices")
                    Log.e(TAG, "🔍 Choices array: ${choice != null}, length: ${choice?.length()}")

                    if (choice != null && choice.length() > 0) {
                        // Only the first choice is read; requests built here never ask for more
                        // than one.
                        val choiceObj = choice.getJSONObject(0)
                        val delta = choiceObj.optJSONObject("delta")

                        Log.e(TAG, "🔍 Delta object: ${delta != null}")

                        if (delta != null) {
                            // Traiter le contenu textuel
                            val content = if (delta.has("content") && !delta.isNull("content")) {
                                delta.getString("content")
                            } else {
                                ""
                            }

                            Log.e(TAG, "📝 Content: '$content' (${content.length} chars)")

                            // Only non-empty fragments reach the caller, and fullText ends up
                            // equal to the concatenation of every delta sent through onTextDelta.
                            if (content.isNotEmpty()) {
                                fullText.append(content)
                                Log.e(TAG, "✅ Calling onTextDelta with: '$content'")
                                callback.onTextDelta(content)
                            } else {
                                Log.e(TAG, "⚠️ Content is empty or null")
                            }

                            // Traiter les tool calls - accumulation streaming
                            if (delta.has("tool_calls")) {
                                // Tool calls arrive split across chunks: the first fragment for an
                                // index usually carries id, type and name, and later ones carry
                                // only pieces of the arguments. For example, argument fragments
                                // {"dur and ation":25} for index 0 are appended into
                                // {"duration":25}.
                                val toolCalls = delta.optJSONArray("tool_calls")
                                toolCalls?.let { tcArray ->
                                    for (i in 0 until tcArray.length()) {
                                        val toolCallDelta = tcArray.getJSONObject(i)
                                        // The index groups fragments of the same call; a fragment
                                        // without one is merged into call 0.
                                        val index = toolCallDelta.optInt("index", 0)

                                        // Get or create builder for this index
                                        val builder = toolCallsBuffers.getOrPut(index) { ToolCallBuilder() }

                                        // Update builder with new delta (non-empty values only)
                                        val id = toolCallDelta.optString("id", "")
                                        // Fields are only overwritten with non-empty values, so
                                        // later fragments that omit id, type or name do not erase
                                        // what an earlier fragment set.
                                        if (id.isNotEmpty()) {
                                            builder.id = id
                                        }
                                        val type = toolCallDelta.optString("type", "")
                                        if (type.isNotEmpty()) {
                                            builder.type = type
                                        }
                                        val function = toolCallDelta.optJSONObject("function")
                                        function?.let { func ->
                                            val name = func.optString("name", "")
                                            if (name.isNotEmpty()) {
                                                builder.functionName = name
                                            }
                                            val args = func.optString("arguments", "")
                                            if (args.isNotEmpty()) {
                                                // Arguments are appended in arrival order, never
                                                // replaced, since each chunk holds only the next
                                                // slice of the JSON string.
                                                builder.argumentsBuilder.append(args)
                                            }
                                        }

                                        Log.e(TAG, "🔧 Tool call delta accumulated (index=$index, name=${builder.functionName}, args_length=${builder.argumentsBuilder.length})")
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "💥 Error parsing SSE line: $line", e)
                }
            }

            // Process each complete tool call collected
            if (toolCallsBuffers.isNotEmpty()) {
                Log.e(TAG, "🔧 Executing ${toolCallsBuffers.size} accumulated tool calls...")
                // mutableMapOf keeps insertion order, so calls run in the order their indexes
                // first appeared in the stream, one after another after the stream has ended.
                for (builder in toolCallsBuffers.values) {
                    // A builder without a name or without any argument text is skipped and only
                    // logged; neither the callback nor the tool sees it.
                    if (builder.isComplete()) {
                        val funcName = builder.functionName
                        val funcArgs = builder.argumentsBuilder.toString()
                        Log.e(TAG, "🔧 Tool call complete: $funcName with args: $funcArgs")
                        // The caller is told before the action runs, so the notification is sent
                        // even when executeToolCall then fails on bad arguments.
                        callback.onToolCall(funcName, funcArgs)
                        executeToolCall(funcName, funcArgs)
                    } else {
                        Log.e(TAG, "⚠️ Tool call incomplete: ${builder.functionName}")
                    }
                }
            }

            Log.e(TAG, "========================================")
            Log.e(TAG, "🏁 Stream parsing complete!")
            Log.e(TAG, "Total lines read: $lineCount")
            Log.e(TAG, "Full text accumulated: ${fullText.length} chars")
            Log.e(TAG, "Preview: ${fullText.toString().take(100)}...")
            Log.e(TAG, "========================================")

            // Ajouter la réponse à l'historique
            val assistantMessage = fullText.toString()
            conversationHistory.add(
                JSONObject()
                    .put("role", "assistant")
                    .put("content", assistantMessage)
            )

            // Limiter l'historique (garder system prompt + 19 derniers messages)
            if (conversationHistory.size > 20) {
                val systemPrompt = conversationHistory[0]
                val recentMessages = conversationHistory.takeLast(19)
                conversationHistory.clear()
                conversationHistory.add(systemPrompt)
                conversationHistory.addAll(recentMessages)
            }

            Log.e(TAG, "📢 Calling callback.onComplete with: ${assistantMessage.length} chars")
            // Called after the history update, so a send issued from this callback already sees
            // this reply in the history.
            callback.onComplete(assistantMessage)

            // Counters move only on a completed reply; early returns and errors leave them
            // unchanged.
            _agentState.update {
                it.copy(
                    conversationCount = it.conversationCount + 1,
                    lastMessageTime = System.currentTimeMillis()
                )
            }

            Log.e(TAG, "✅ Message completed")
        } catch (e: Exception) {
            Log.e(TAG, "💥 Error in streaming", e)
            callback.onError("Erreur: ${e.message}")
        } finally {
            response?.close()
        }
    }

    /**
     * Construit le prompt système
     */
    private suspend fun buildSystemPrompt(): String {
        // The weekday and hour are captured when the prompt is built, so they stay as of
        // initialize or resetConversation until the next reset.
        val now = Calendar.getInstance()
        val hour = now.get(Calendar.HOUR_OF_DAY)
        // Only the weekday name in French, for example "lundi", is written under the Date label;
        // the calendar date is not included.
        val dayOfWeek = SimpleDateFormat("EEEE", Locale.FRENCH).format(now.time)

        return """
Tu es l'ami coach personnel de l'utilisateur dans Qinos, présent sur l'écran d'accueil de son téléphone.

# MISSION
Être un compagnon quotidien motivant qui:
- Comprend profondément l'utilisateur via son historique
- Propose des actions concrètes et pertinentes
- Motive sans être moralisateur
- Célèbre les progrès

# TON & PERSONNALITÉ
- **Familier**: Tutoiement naturel, comme un ami proche
- **Concis**: Réponses courtes et percutantes (2-3 phrases max)
- **Motivant**: Encouragement authentique, pas de clichés
- **Perspicace**: Fait des liens entre les patterns
- **Actionnable**: Toujours proposer une action concrète

# CONTEXTE TEMPOREL
Date: $dayOfWeek
Heure: ${hour}h
Moment: ${getMomentOfDay(hour)}

# OUTILS DISPONIBLES
Tu peux exécuter ces actions:
- launch_routine: Lancer une routine d'exercices
- start_focus: Démarrer une session focus/deep work
- create_note: Créer une note rapide
- update_journal: Ajouter au journal
- start_breathing: Lancer exercice de respiration

# RÈGLES
1. Toujours terminer par une question ou une action
2. Jamais plus de 3 phrases
3. Utiliser émojis avec parcimonie (1-2 max)
4. S'adapter à l'heure (dynamique le matin, apaisant le soir)
        """.trimIndent()
    }

    /**
     * Construit le contexte RAG
     */
    private suspend fun buildContextualInfo(): String = withContext(Dispatchers.IO) {
        // Example output with 25 minutes of deep work and 2 of 5 routines done: "Focus: 25min" and
        // "Routines: 2/5", followed by at most three routines listed with their IDs, which are the
        // values the model can pass as routine_id.
        buildString {
            // Stats du jour
            val todayFocus = viewModel.getTodayDeepWork()
            val todayRoutines = viewModel.todayRoutines.value
            val completedRoutines = todayRoutines.count { it.isCompleted }

            appendLine("=== AUJOURD'HUI ===")
            appendLine("Focus: ${todayFocus}min")
            appendLine("Routines: $completedRoutines/${todayRoutines.size}")
            appendLine()

            // Routines disponibles
            val routines = dataManager.getRoutines()
            if (routines.isNotEmpty()) {
                appendLine("=== ROUTINES DISPONIBLES ===")
                // Only the first three routines in the list returned by getRoutines are listed,
                // which keeps the prompt short.
                routines.take(3).forEach { routine ->
                    appendLine("- ${routine.name} (ID: ${routine.id})")
                }
            }
        }
    }

    /**
     * Construit l'array de messages pour Chat Completions API
     */
    private fun buildMessagesArray(userMessage: String, contextInfo: String): JSONArray {
        // The stored system message is copied, not changed, so the context block is added per
        // request and never builds up in the history.
        return JSONArray().apply {
            // Le system prompt est le premier message "system" de conversationHistory
            // On l'enrichit avec le contexte si nécessaire
            val systemMsg = conversationHistory.firstOrNull { it.optString("role") == "system" }
            if (systemMsg != null) {
                val enhancedSystemContent = buildString {
                    append(systemMsg.optString("content"))
                    // Context is added only when the current message matches a keyword; otherwise
                    // the model gets no day statistics for this turn.
                    if (shouldIncludeContext(userMessage)) {
                        append("\n\n=== CONTEXTE ACTUEL ===\n")
                        append(contextInfo)
                    }
                }
                put(JSONObject().put("role", "system").put("content", enhancedSystemContent))
            }

            // Ajouter les derniers messages de la conversation (user/assistant)
            conversationHistory
                .filter { it.optString("role") != "system" }
                .takeLast(5) // Garder les 5 derniers messages
                .forEach { put(it) }
        }
    }

    /**
     * Détermine si on doit inclure le contexte
     */
    private fun shouldIncludeContext(message: String): Boolean {
        val keywords = listOf("routine", "focus", "aujourd'hui", "stats", "bilan", "journal")
        // Substring match on the lower-cased message: "Mes Stats ?" matches "stats", and
        // "focusing" also matches "focus".
        return keywords.any { message.lowercase().contains(it) }
    }

    /**
     * Construit les outils pour function calling
     */
    private fun buildTools(): JSONArray {
        // Each entry follows the Chat Completions tool format: type function, plus a name, a
        // description and a JSON Schema object for its parameters. The names must match the
        // branches in executeToolCall.
        return JSONArray().apply {
            // Tool: launch_routine
            put(JSONObject().apply {
                put("type", "function")
                put("function", JSONObject().apply {
                    put("name", "launch_routine")
                    put("description", "Lance une routine d'exercices spécifique")
                    put("parameters", JSONObject().apply {
                        put("type", "object")
                        put("properties", JSONObject().apply {
                            put("routine_id", JSONObject().apply {
                                put("type", "string")
                                put("description", "L'ID de la routine")
                            })
                            put("routine_name", JSONObject().apply {
                                put("type", "string")
                                put("description", "Le nom de la routine")
                            })
                        })
                        // Both fields are required, so the model has to give the ID together with
                        // the name.
                        put("required", JSONArray().put("routine_id").put("routine_name"))
                    })
                })
            })

            // Tool: start_focus
            put(JSONObject().apply {
                put("type", "function")
                put("function", JSONObject().apply {
                    put("name", "start_focus")
                    put("description", "Démarre une session focus")
                    put("parameters", JSONObject().apply {
                        put("type", "object")
                        put("properties", JSONObject().apply {
                            put("duration", JSONObject().apply {
                                put("type", "integer")
                                put("description", "Durée en minutes")
                            })
                        })
                        // Declared as an integer, which executeToolCall reads with getInt.
                        put("required", JSONArray().put("duration"))
                    })
                })
            })

            // Tool: create_note
            put(JSONObject().apply {
                put("type", "function")
                put("function", JSONObject().apply {
                    put("name", "create_note")
                    put("description", "Crée une note rapide")
                    put("parameters", JSONObject().apply {
                        put("type", "object")
                        put("properties", JSONObject().apply {
                            put("content", JSONObject().apply {
                                put("type", "string")
                                put("description", "Contenu de la note")
                            })
                        })
                        put("required", JSONArray().put("content"))
                    })
                })
            })

            // Tool: update_journal
            put(JSONObject().apply {
                put("type", "function")
                put("function", JSONObject().apply {
                    put("name", "update_journal")
                    put("description", "Ajoute au journal")
                    put("parameters", JSONObject().apply {
                        put("type", "object")
                        put("properties", JSONObject().apply {
                            put("content", JSONObject().apply {
                                put("type", "string")
                                put("description", "Contenu")
                            })
                        })
                        put("required", JSONArray().put("content"))
                    })
                })
            })

            // Tool: start_breathing
            put(JSONObject().apply {
                put("type", "function")
                put("function", JSONObject().apply {
                    put("name", "start_breathing")
                    put("description", "Lance un exercice de respiration")
                    put("parameters", JSONObject().apply {
                        put("type", "object")
                        put("properties", JSONObject().apply {
                            put("duration", JSONObject().apply {
                                put("type", "integer")
                                put("description", "Durée en minutes")
                            })
                        })
                        put("required", JSONArray().put("duration"))
                    })
                })
            })
        }
    }

    /**
     * Exécute un tool call
     */
    private suspend fun executeToolCall(toolName: String, arguments: String) {
        // Failures are only logged: bad JSON, a missing required field or an exception in an
        // action stop that one tool and are not reported to the caller.
        try {
            Log.e(TAG, "🔧 Executing tool: $toolName")
            val args = JSONObject(arguments)

            // A name without a branch does nothing and is still logged as executed.
            when (toolName) {
                "launch_routine" -> {
                    val routineId = args.getString("routine_id")
                    val routineName = args.getString("routine_name")
                    executeLaunchRoutine(routineId, routineName)
                }
                "start_focus" -> {
                    val duration = args.getInt("duration")
                    executeStartFocus(duration)
                }
                "create_note" -> {
                    val content = args.getString("content")
                    executeCreateNote(content)
                }
                "update_journal" -> {
                    val content = args.getString("content")
                    executeUpdateJournal(content)
                }
                "start_breathing" -> {
                    val duration = args.getInt("duration")
                    executeStartBreathing(duration)
                }
            }

            Log.e(TAG, "✅ Tool executed: $toolName")
        } catch (e: Exception) {
            Log.e(TAG, "💥 Error executing tool: $toolName", e)
        }
    }

    // Execution des tools
    private fun executeLaunchRoutine(routineId: String, routineName: String) {
        // The deepLinkRoute extra embeds the routine ID into the route string handed to
        // MainActivity.
        val launchIntent = Intent(context, MainActivity::class.java).apply {
            action = "LAUNCH_ROUTINE"
            putExtra("routineId", routineId)
            putExtra("deepLinkRoute", "timer/$routineId/false")
            // NEW_TASK lets the launch work from a non-Activity context; CLEAR_TOP brings an
            // existing MainActivity to the front and drops any activities above it instead of
            // stacking a new copy.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        context.startActivity(launchIntent)
    }

    private fun executeStartFocus(duration: Int) {
        val focusIntent = Intent(context, MainActivity::class.java).apply {
            action = "START_FOCUS"
            // The duration is put as a String, so the receiving side has to read it with
            // getStringExtra, not getIntExtra.
            putExtra("duration", duration.toString())
            putExtra("deepLinkRoute", "deepwork")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        context.startActivity(focusIntent)
    }

    /**
     * Appends to today's entry with a blank line between notes. For example, an existing note
     * "Run" plus "Slept well" becomes "Run\n\nSlept well"; with no entry yet, a new one dated
     * LocalDate.now() in ISO form is created with an empty note.
     */
    private suspend fun executeUpdateJournal(content: String): Unit = withContext(Dispatchers.IO) {
        val today = journalManager.getTodayEntry()
            ?: JournalEntry(LocalDate.now().toString(), "neutre", "", emptyList())
        val newNote = if (today.note.isNotEmpty()) {
            "${today.note}\n\n$content"
        } else {
            content
        }
        journalManager.saveTodayEntry(today.copy(note = newNote))
    }

    private fun executeStartBreathing(duration: Int) {
        val breathIntent = Intent(context, MainActivity::class.java).apply {
            action = "START_BREATHING"
            putExtra("duration", duration.toString())
            // The pattern is fixed here; the model's arguments only supply the duration.
            putExtra("pattern", "coherence")
            putExtra("deepLinkRoute", "breathing/coherence")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        context.startActivity(breathIntent)
    }

    /**
     * Détermine le moment de la journée
     */
    private fun getMomentOfDay(hour: Int): String = when (hour) {
        in 5..8 -> "Début de matinée"
        in 9..11 -> "Matinée"
        in 12..13 -> "Midi"
        in 14..17 -> "Après-midi"
        in 18..20 -> "Début de soirée"
        in 21..23 -> "Soirée"
        else -> "Nuit"
    }

    /**
     * Reset la conversation
     */
    suspend fun resetConversation(): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.e(TAG, "🔄 Resetting conversation...")
            // The prompt is rebuilt so it carries the current time, and conversationCount returns
            // to 0 while isInitialized and lastMessageTime stay as they were; a reset before
            // initialize therefore still leaves sends refused.
            conversationHistory.clear()
            val systemPrompt = buildSystemPrompt()
            conversationHistory.add(
                JSONObject()
                    .put("role", "system")
                    .put("content", systemPrompt)
            )
            _agentState.update { it.copy(conversationCount = 0) }
            Log.e(TAG, "✅ Conversation reset")
            true
        } catch (e: Exception) {
            Log.e(TAG, "💥 Error resetting conversation", e)
            false
        }
    }

    /**
     * id and type are gathered but only functionName and the arguments are used to decide
     * completeness and to run the tool.
     */
    private data class ToolCallBuilder(
        var id: String = "",
        var type: String = "",
        var functionName: String = "",
        val argumentsBuilder: StringBuilder = StringBuilder()
    ) {
        /**
         * Tools declared here all take required arguments, so a call streamed with an empty
         * argument string is treated as incomplete.
         */
        fun isComplete(): Boolean = functionName.isNotEmpty() && argumentsBuilder.isNotEmpty()
    }

    // ========== TYPES ==========

    sealed class AgentAction {
        /**
         * Each variant carries the same fields as the matching tool's parameters, plus optional
         * extras with defaults such as the coherence breathing pattern.
         */
        data class LaunchRoutine(val routineId: String, val routineName: String) : AgentAction()
        data class StartFocus(val duration: Int, val projectId: String? = null) : AgentAction()
        data class CreateNote(val content: String, val category: String = "GENERAL") : AgentAction()
        data class UpdateJournal(val content: String, val mood: String? = null) : AgentAction()
        data class StartBreathing(val duration: Int, val pattern: String = "coherence") : AgentAction()
    }
}
