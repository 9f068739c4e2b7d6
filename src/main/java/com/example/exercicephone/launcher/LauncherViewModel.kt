package com.example.exercicephone.launcher

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.exercicephone.assistant.LauncherFriendAgentV2
import com.example.exercicephone.data.ChatMessage
import com.example.exercicephone.data.ScreenTimeTracker
import com.example.exercicephone.data.models.TodayRoutine
import com.example.exercicephone.launcher.data.AppCategory
import com.example.exercicephone.launcher.data.AppInfo
import com.example.exercicephone.launcher.data.AppManager
import com.example.exercicephone.launcher.data.LauncherPreferences
import com.example.exercicephone.launcher.data.LauncherUiState
import com.example.exercicephone.viewmodel.HealthViewModel
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel du launcher : liste des applications, recherche, mode focus,
 * section proactive et conversation avec LauncherFriendAgentV2.
 */
class LauncherViewModel(
    application: Application,
    private val healthViewModel: HealthViewModel
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "LauncherViewModel"

        // Citations motivantes courtes et variées
        private val MOTIVATIONAL_QUOTES = listOf(
            "Chaque petit pas compte.",
            "Tu es plus fort que tu ne le penses.",
            "Aujourd'hui est une nouvelle opportunité.",
            "La régularité bat l'intensité.",
            "Sois fier de tes progrès.",
            "Un jour à la fois.",
            "Tu fais de ton mieux, c'est suffisant.",
            "Chaque effort compte.",
            "Continue d'avancer.",
            "Crois en ton potentiel.",
            "Petit à petit, l'oiseau fait son nid.",
            "Le mouvement est la vie.",
            "Ton corps te remerciera.",
            "Prends soin de toi.",
            "Aujourd'hui, c'est ton jour.",
            "Fais-le pour toi.",
            "L'important, c'est de commencer.",
            "Tu mérites de te sentir bien.",
            "Un pas après l'autre.",
            "Sois patient avec toi-même.",
            "Célèbre chaque victoire.",
            "Tu es capable.",
            "Respire et avance.",
            "Fais de ton mieux.",
            "Progresse à ton rythme.",
            "Chaque jour est une chance.",
            "Concentre-toi sur l'essentiel.",
            "Tu contrôles tes actions.",
            "Fais ce qui compte vraiment.",
            "Aujourd'hui, tu vas y arriver."
        )
    }

    private val appManager = AppManager(application)
    private val preferences = LauncherPreferences(application)
    private val screenTimeTracker = ScreenTimeTracker(application)

    // Agent conversationnel
    private val launcherAgent = LauncherFriendAgentV2(application, healthViewModel)

    // Chat agent IA
    private val _chatMessages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val chatMessages: StateFlow<List<ChatMessage>> = _chatMessages.asStateFlow()

    private val _isAgentTyping = MutableStateFlow(false)
    val isAgentTyping: StateFlow<Boolean> = _isAgentTyping.asStateFlow()

    private val _currentStreamingMessage = MutableStateFlow("")
    val currentStreamingMessage: StateFlow<String> = _currentStreamingMessage.asStateFlow()

    private val _agentInitialized = MutableStateFlow(false)
    val agentInitialized: StateFlow<Boolean> = _agentInitialized.asStateFlow()

    // Suggestion proactive en attente
    private val _lastProactiveSuggestion = MutableStateFlow<String?>(null)
    val lastProactiveSuggestion: StateFlow<String?> = _lastProactiveSuggestion.asStateFlow()

    // Section proactive : citation, message contextuel et suggestions
    private val _proactiveSectionState = MutableStateFlow(ProactiveSectionState())
    val proactiveSectionState: StateFlow<ProactiveSectionState> = _proactiveSectionState.asStateFlow()

    // État de l'UI
    private val _uiState = MutableStateFlow(LauncherUiState())
    val uiState: StateFlow<LauncherUiState> = _uiState.asStateFlow()

    // Recherche
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    init {
        Log.e(TAG, "========================================")
        Log.e(TAG, "🚀🚀🚀 LauncherViewModel INIT START 🚀🚀🚀")
        Log.e(TAG, "========================================")
        Log.wtf(TAG, "📢 WTF LOG: ViewModel is being initialized!")

        // Each step only launches a coroutine and returns, so this catch sees only failures thrown
        // before launch. Errors inside those coroutines are handled there.
        try {
            Log.e(TAG, "📱 Step 1: Loading apps...")
            loadApps()
            Log.e(TAG, "✅ Step 1: Apps loaded")

            Log.e(TAG, "📱 Step 2: Observing preferences...")
            observePreferences()
            Log.e(TAG, "✅ Step 2: Preferences observed")

            Log.e(TAG, "📱 Step 3: About to initialize agent...")
            Log.wtf(TAG, "🔥 CRITICAL: Starting agent initialization NOW")

            initializeAgent()

            Log.e(TAG, "✅ Step 3: Agent initialization call completed")
        } catch (e: Exception) {
            Log.e(TAG, "💥💥💥 EXCEPTION IN INIT: ${e.message}", e)
            e.printStackTrace()
        }

        Log.e(TAG, "========================================")
        Log.e(TAG, "✅✅✅ LauncherViewModel INIT END ✅✅✅")
        Log.e(TAG, "========================================")
    }

    /**
     * Charge toutes les applications installées
     */
    fun loadApps() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            try {
                // Récupérer les applications
                val installedApps = appManager.getInstalledApps(includeSystemApps = false)

                // Appliquer les préférences utilisateur (favoris, catégories, etc.)
                val appsWithPreferences = enrichAppsWithPreferencesAndUsage(installedApps)

                // Dédoublonner les applications par nom de paquet
                val uniqueApps = appsWithPreferences.distinctBy { it.packageName }

                // Deduplication keeps the first entry seen for each package name. visibleApps is
                // derived inside the update lambda so it uses the focus flag current at write
                // time. That list ignores any active query, which is why updateSearchResults runs
                // afterwards.
                _uiState.update { currentState ->
                    currentState.copy(
                        allApps = uniqueApps,
                        favoriteApps = uniqueApps.filter { it.isFavorite },
                        visibleApps = getVisibleApps(uniqueApps, currentState.isFocusModeActive),
                        isLoading = false
                    )
                }

                // Mettre à jour les résultats de recherche si nécessaire
                updateSearchResults()
            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing isLoading on failure keeps the loading state from sticking, and the
                // previous app lists are left as they were.
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Enrichit la liste des applications avec les préférences utilisateur ET les données d'usage réel
     */
    private suspend fun enrichAppsWithPreferencesAndUsage(apps: List<AppInfo>): List<AppInfo> {
        // Récupérer les stats d'usage (nom d'application -> minutes) via ScreenTimeTracker
        val appNamesWithUsage = try {
            // Any failure reading usage stats gives an empty map, so every app falls back to zero
            // usage instead of the whole load failing.
            screenTimeTracker.getAppUsageStats(100)
        } catch (e: Exception) {
            emptyMap()
        }

        val usageByAppName = appNamesWithUsage

        return apps.map { app ->
            val usageMinutes = usageByAppName[app.label] ?: 0

            // Usage is matched on the app label, not the package name, and an app with no entry
            // counts as 0. Minutes are widened to Long before multiplying, so 90 minutes gives 90
            // × 60 × 1000 = 5 400 000 ms with no Int overflow.
            app.copy(
                isFavorite = preferences.isFavorite(app.packageName),
                isHidden = preferences.isHidden(app.packageName),
                category = preferences.getAppCategory(app.packageName),
                usageTimeMillis = usageMinutes.toLong() * 60 * 1000  // Convert minutes to milliseconds
            )
        }
    }

    /**
     * Observe les préférences utilisateur pour mettre à jour automatiquement l'UI
     */
    private fun observePreferences() {
        viewModelScope.launch {
            // Observer les applications favorites
            preferences.favoriteApps.collect {
                // Each emission triggers a full refresh, and collection lasts as long as
                // viewModelScope.
                refreshAppsState()
            }
        }

        viewModelScope.launch {
            // Observer les applications masquées
            preferences.hiddenApps.collect {
                refreshAppsState()
            }
        }

        // Les catégories sont synchronisées directement via setAppCategory()
    }

    /**
     * Rafraîchit l'état des applications en tenant compte des préférences
     */
    private fun refreshAppsState() {
        viewModelScope.launch {
            // Works from the list already in state and re-reads only preferences and usage. Apps
            // installed since the last loadApps appear only when it runs again.
            val currentApps = _uiState.value.allApps
            val appsWithPreferences = enrichAppsWithPreferencesAndUsage(currentApps)

            // Dédoublonner les applications par nom de paquet
            val uniqueApps = appsWithPreferences.distinctBy { it.packageName }

            _uiState.update { currentState ->
                currentState.copy(
                    allApps = uniqueApps,
                    favoriteApps = uniqueApps.filter { it.isFavorite },
                    visibleApps = getVisibleApps(uniqueApps, currentState.isFocusModeActive)
                )
            }

            // Mettre à jour les résultats de recherche si nécessaire
            updateSearchResults()
        }
    }

    /**
     * Filtre les applications masquées et/ou distrayantes selon le mode focus
     */
    private fun getVisibleApps(apps: List<AppInfo>, isFocusMode: Boolean): List<AppInfo> {
        return if (isFocusMode) {
            // En mode focus, masquer les applications distrayantes
            apps.filter { !it.isHidden && it.category.name != "DISTRACTING" }
        } else {
            // Sinon, masquer seulement celles explicitement masquées
            apps.filter { !it.isHidden }
        }
    }

    /**
     * Lance une application
     */
    fun launchApp(packageName: String) {
        appManager.launchApp(packageName)
    }

    /**
     * Ajoute ou retire une application des favoris
     */
    fun toggleFavorite(packageName: String) {
        preferences.toggleFavoriteApp(packageName)
    }

    /**
     * Masque ou affiche une application
     */
    fun toggleHidden(packageName: String) {
        preferences.toggleHiddenApp(packageName)
    }

    /**
     * Change la catégorie d'une application et rafraîchit la liste des applications
     */
    fun setAppCategory(packageName: String, category: AppCategory) {
        preferences.setAppCategory(packageName, category)
        // Category changes are not observed through a flow, so the list is refreshed explicitly
        // here.
        refreshAppsState()
    }

    /**
     * Ouvre les paramètres d'une application
     */
    fun openAppSettings(packageName: String) {
        appManager.openAppSettings(packageName)
    }

    /**
     * Active ou désactive le mode focus
     */
    fun toggleFocusMode() {
        // The preference toggle returns the new state, which is written to uiState together with
        // the recomputed visible list so the two stay consistent.
        val newFocusMode = preferences.toggleFocusMode()
        _uiState.update { currentState ->
            currentState.copy(
                isFocusModeActive = newFocusMode,
                visibleApps = getVisibleApps(currentState.allApps, newFocusMode)
            )
        }

        // Mettre à jour les résultats de recherche si nécessaire
        updateSearchResults()
    }

    /**
     * Met à jour la requête de recherche et filtre les applications
     */
    fun updateSearchQuery(query: String) {
        // The query is kept both in its own flow and in uiState, and updateSearchResults reads the
        // standalone flow.
        _searchQuery.value = query
        _uiState.update { it.copy(
            searchQuery = query,
            isSearchActive = query.isNotBlank()
        )}

        // Filtrer les applications selon la requête
        updateSearchResults()
    }

    /**
     * Efface la recherche
     */
    fun clearSearch() {
        updateSearchQuery("")
    }

    /**
     * Met à jour les résultats de recherche
     */
    private fun updateSearchResults() {
        val query = _searchQuery.value
        // Rechercher dans toutes les applications visibles, pas dans les résultats précédents
        val appsToSearch = getVisibleApps(_uiState.value.allApps, _uiState.value.isFocusModeActive)

        // A blank query restores the full visible list. Otherwise the visible apps are filtered
        // afresh rather than the previous results, so widening a query brings apps back.
        _uiState.update { currentState ->
            currentState.copy(
                visibleApps = if (query.isBlank()) {
                    getVisibleApps(currentState.allApps, currentState.isFocusModeActive)
                } else {
                    appManager.filterApps(appsToSearch, query)
                }
            )
        }
    }

    /**
     * Récupère la liste des applications favorites
     */
    fun getFavoriteApps(): List<AppInfo> {
        return _uiState.value.favoriteApps
    }

    /**
     * Récupère la liste des applications visibles
     */
    fun getVisibleApps(): List<AppInfo> {
        return _uiState.value.visibleApps
    }

    /**
     * Vérifie si le mode focus est actif
     */
    fun isFocusModeActive(): Boolean {
        return _uiState.value.isFocusModeActive
    }

    // ══════════════════════════════════════════════════════════════════
    // AGENT IA FUNCTIONS
    // ══════════════════════════════════════════════════════════════════

    /**
     * Initialise l'agent puis remplit la section proactive en cas de succès
     */
    private fun initializeAgent() {
        Log.e(TAG, "🔥 initializeAgent() called - launching coroutine...")
        viewModelScope.launch {
            try {
                Log.e(TAG, "🚀 INSIDE COROUTINE - Starting agent initialization...")
                Log.wtf(TAG, "🔥 About to call launcherAgent.initialize()")

                val success = launcherAgent.initialize()

                Log.e(TAG, "📡 launcherAgent.initialize() returned: $success")

                // The flag is set before the proactive section is filled, so
                // refreshMotivationalQuote's guard already passes by then. On failure the section
                // keeps its default state.
                _agentInitialized.value = success
                Log.e(TAG, "✅ _agentInitialized.value set to $success")

                if (success) {
                    Log.e(TAG, "✅✅✅ Agent initialized successfully!")
                    updateProactiveSection() // Remplir la section proactive
                } else {
                    Log.e(TAG, "❌❌❌ Failed to initialize agent")
                }
            } catch (e: Exception) {
                Log.e(TAG, "💥💥💥 EXCEPTION in initializeAgent", e)
                e.printStackTrace()
                _agentInitialized.value = false
            }
        }
        Log.e(TAG, "🏁 initializeAgent() - coroutine launched, exiting function")
    }

    /**
     * Ajouter le message de bienvenue contextuel
     */
    private fun addWelcomeMessage() {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)

        // Hours 5–11, 12–17 and 18–22 each get their own greeting, and 23 plus 0–4 fall through to
        // the late one.
        val welcomeMessage = when {
            hour in 5..11 -> "Salut ! 🌅 Prêt pour une journée productive ?"
            hour in 12..17 -> "Hey ! 👋 Comment se passe ta journée ?"
            hour in 18..22 -> "Bonsoir ! 🌙 On fait le point sur aujourd'hui ?"
            else -> "👋 Tu es là tard ! Besoin d'aide ?"
        }

        // Replaces the whole conversation with this single entry.
        _chatMessages.value = listOf(
            ChatMessage(text = welcomeMessage, isUser = false)
        )
    }

    /**
     * Suggestions proactives : non implémentées, se contente de journaliser
     */
    fun loadProactiveSuggestion() {
        Log.e(TAG, "⚠️ Proactive suggestions not implemented in V2 yet")
    }

    /**
     * Génère une nouvelle citation motivante avec l'agent IA (streaming).
     * La citation est nettoyée puis affichée dans la section proactive une fois complète.
     */
    fun refreshMotivationalQuote() {
        viewModelScope.launch {
            try {
                // Without an initialized agent the request is dropped and the current quote is
                // kept.
                if (!_agentInitialized.value) {
                    Log.e(TAG, "⚠️ Cannot refresh quote: agent not initialized")
                    return@launch
                }

                Log.d(TAG, "🌟 Generating new motivational quote...")
                
                // Appeler l'agent avec callback pour recevoir la citation token par token
                val callback = object : LauncherFriendAgentV2.StreamingCallback {
                    private var accumulatedText = ""

                    override fun onTextDelta(delta: String) {
                        // Accumuler les tokens reçus
                        accumulatedText += delta
                    }

                    override fun onToolCall(toolName: String, arguments: String) {
                        // La citation ne déclenche pas de tools, juste du texte
                    }

                    // Trimming comes first because removeSurrounding strips only when both ends
                    // match exactly. Each pair is removed only if present on both sides, so "
                    // \"Go !\"\n" becomes "Go !". Inner newlines become spaces, and the result is
                    // capped at 100 characters whatever the prompt asked.
                    override fun onComplete(fullText: String) {
                        // Citation complétée : nettoyer et mettre à jour définitivement
                        val cleanQuote = fullText.trim()
                            .removeSurrounding("\"")
                            .removeSurrounding("«", "»")
                            .replace("\n", " ")
                            .take(100) // Max 100 chars
                        
                        Log.d(TAG, "✅ New quote generated: $cleanQuote")
                        
                        _proactiveSectionState.update { currentState ->
                            currentState.copy(quote = cleanQuote)
                        }
                    }

                    override fun onError(error: String) {
                        Log.e(TAG, "❌ Error generating quote: $error")
                        // On error only the quote changes, to a fixed fallback. The context
                        // message and suggestions are kept.
                        _proactiveSectionState.update { currentState ->
                            currentState.copy(quote = "Prêt à démarrer la journée ?")
                        }
                    }
                }

                // Prompt pour générer une citation unique
                val quotePrompt = "Génère UNE SEULE phrase motivante courte (max 60 caractères) pour commencer la journée. Réponds UNIQUEMENT avec la phrase, sans guillemets ni introduction."
                
                // Nothing is shown while tokens arrive. The section changes only in onComplete or
                // onError.
                launcherAgent.sendMessageStreaming(quotePrompt, callback)

            } catch (e: Exception) {
                Log.e(TAG, "💥 Exception in refreshMotivationalQuote", e)
            }
        }
    }

    /**
     * Met à jour la section proactive avec des données contextuelles
     * 
     * - Citation motivante quotidienne (liste statique)
     * - Routines du jour (complétées / total)
     * - Focus du jour (HealthViewModel)
     * - Suggestions basées sur les routines et le focus
     */
    private fun updateProactiveSection() {
        viewModelScope.launch {
            try {
                // 1. Citation motivante quotidienne
                val quote = getDailyMotivationalQuote()
                
                // 2. Focus du jour
                val focusMinutesToday = healthViewModel.getTodayDeepWork()
                
                // 3. Routines du jour
                val todayRoutines: List<TodayRoutine> = healthViewModel.todayRoutines.value
                // Counts come from a one-time read of todayRoutines, so the section does not
                // follow later changes until it is rebuilt.
                val routinesCompleted = todayRoutines.count { it.isCompleted }
                val routinesTotal = todayRoutines.size
                
                // 4. Construire le message contextuel
                val contextMessage = buildContextMessage(routinesCompleted, routinesTotal, focusMinutesToday)
                
                // 5. Générer suggestions dynamiques
                val suggestions = buildSuggestions(routinesCompleted, routinesTotal, focusMinutesToday)
                
                // Replaces the whole section, so a quote produced by refreshMotivationalQuote is
                // overwritten with the static daily one.
                _proactiveSectionState.value = ProactiveSectionState(
                    quote = quote,
                    contextMessage = contextMessage,
                    suggestions = suggestions
                )
                
                Log.d(TAG, "✅ Proactive section updated: $routinesCompleted/$routinesTotal routines, ${focusMinutesToday}min focus")
                
            } catch (e: Exception) {
                Log.e(TAG, "❌ Error updating proactive section", e)
            }
        }
    }
    
    /**
     * Citation motivante statique quotidienne (alterne selon le jour de l'année)
     */
    private fun getDailyMotivationalQuote(): String {
        val dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // DAY_OF_YEAR runs from 1 to 365 or 366, so with 30 quotes the index cycles every 30 days.
        // Day 45 gives 45 % 30 = 15, "Fais-le pour toi.", and day 30 gives index 0.
        val index = dayOfYear % MOTIVATIONAL_QUOTES.size
        return MOTIVATIONAL_QUOTES[index]
    }
    
    /**
     * Construit le message contextuel
     */
    private fun buildContextMessage(
        routinesCompleted: Int,
        routinesTotal: Int,
        focusMinutes: Int
    ): String {
        // Branch order matters: the zero-done case is tested before the all-done case, and the
        // last branch covers having no routines at all. Focus minutes appear only for partial
        // progress, e.g. 2 of 5 with 40 minutes gives "2/5 routines · 40min focus".
        return when {
            // Aucune routine complétée mais des routines existent
            routinesCompleted == 0 && routinesTotal > 0 -> {
                "Aucune routine réalisée aujourd'hui"
            }
            // Toutes routines complétées
            routinesCompleted == routinesTotal && routinesTotal > 0 -> {
                "Bravo ! Toutes tes routines sont complétées 🎯"
            }
            // Progression en cours
            routinesCompleted > 0 -> {
                "$routinesCompleted/$routinesTotal routines · ${focusMinutes}min focus"
            }
            else -> {
                "Prêt à démarrer la journée ?"
            }
        }
    }
    
    /**
     * Génère les suggestions rapides basées sur le contexte (version simple)
     */
    private fun buildSuggestions(
        routinesCompleted: Int,
        routinesTotal: Int,
        focusMinutes: Int
    ): List<String> {
        // At most three entries are ever added, so take(3) never drops one. The journal item is
        // always present and always last. With 3 of 3 done and 45 minutes only the journal item
        // remains, while 1 of 3 and 20 minutes yields all three.
        val suggestions = mutableListOf<String>()
        
        // 1. Suggestion routine si incomplète
        if (routinesCompleted < routinesTotal) {
            suggestions.add("Lance une routine")
        }
        
        // 2. Suggestion focus si peu de temps aujourd'hui
        if (focusMinutes < 30) {
            // Strictly under 30 minutes, so exactly 30 suppresses this suggestion.
            suggestions.add("Démarre une session focus")
        }
        
        // 3. Suggestion journal (toujours ajoutée)
        suggestions.add("Écris dans ton journal")
        
        return suggestions.take(3)
    }

    /**
     * Met à jour le message contextuel et les suggestions de la section proactive (la citation est conservée)
     */
    fun updateProactiveContext(
        message: String,
        suggestions: List<String> = emptyList()
    ) {
        // Mettre à jour directement la section ProactiveSection
        _proactiveSectionState.update { currentState ->
            currentState.copy(
                contextMessage = message,
                suggestions = suggestions
            )
        }
    }

    /**
     * Appliquer la suggestion proactive
     */
    fun applySuggestion() {
        // The pending suggestion only gates the call. The text sent is always the fixed "Ok, go
        // !", never the suggestion itself, and nothing is sent when no suggestion is pending.
        _lastProactiveSuggestion.value?.let { suggestion ->
            sendMessage("Ok, go !")
            // Cleared as soon as sendMessage returns. That call only launches a coroutine, so the
            // suggestion is gone before any reply arrives.
            _lastProactiveSuggestion.value = null
        }
    }

    /**
     * Rejeter la suggestion proactive
     */
    fun dismissSuggestion() {
        _lastProactiveSuggestion.value = null
    }

    /**
     * Envoyer un message à l'agent IA
     */
    fun sendMessage(message: String) {
        // Blank or whitespace-only input adds nothing to the chat and never reaches the agent.
        if (message.isBlank()) {
            return
        }

        viewModelScope.launch {
            // Entrée de l'agent propre à cet envoi et texte accumulé pour elle
            var placeholder: ChatMessage? = null
            var replyText = ""
            try {
                // Ajouter le message de l'utilisateur
                val userMessage = ChatMessage(text = message, isUser = true)
                // The user entry goes in before the placeholder. The streaming callbacks find
                // this send's own placeholder by id, so later entries are left alone.
                _chatMessages.update { it + userMessage }

                // Préparer pour le streaming
                _isAgentTyping.value = true
                // Cleared before any delta arrives so the reply is rebuilt from scratch. Each
                // delta rewrites the whole placeholder text from this send's own buffer, so "Sa"
                // then "lut" shows "Salut".
                _currentStreamingMessage.value = ""

                // Ajouter un placeholder pour l'agent
                val streamingMessage = ChatMessage(
                    text = "",
                    isUser = false,
                    isStreaming = true
                )
                placeholder = streamingMessage
                _chatMessages.update { it + streamingMessage }

                // Créer le callback de streaming
                val callback = object : LauncherFriendAgentV2.StreamingCallback {
                    override fun onTextDelta(delta: String) {
                        // Mettre à jour le message en streaming
                        replyText += delta
                        _currentStreamingMessage.value = replyText

                        // Only this send's placeholder is rewritten, and only while it is still
                        // flagged as streaming.
                        updateAgentEntry(placeholder, replyText, true)
                    }

                    override fun onToolCall(toolName: String, arguments: String) {
                        Log.d(TAG, "Tool call: $toolName with args: $arguments")
                    }

                    override fun onComplete(fullText: String) {
                        // Finaliser le message
                        // Completion writes fullText rather than the buffer and clears the
                        // streaming flag, so later callbacks no longer touch this entry.
                        updateAgentEntry(placeholder, fullText, false)

                        // Reset here so the next sendMessage starts with typing off and an empty
                        // buffer.
                        _isAgentTyping.value = false
                        _currentStreamingMessage.value = ""

                        Log.d(TAG, "Message completed: $fullText")
                    }

                    override fun onError(error: String) {
                        Log.e(TAG, "Streaming error: $error")

                        // Afficher l'erreur
                        // The error text replaces the placeholder in place rather than adding an
                        // entry, so each user message keeps a single agent reply.
                        updateAgentEntry(placeholder, "Désolé, une erreur s'est produite: $error", false)

                        _isAgentTyping.value = false
                        _currentStreamingMessage.value = ""
                    }
                }

                // Envoyer le message à l'agent avec streaming
                launcherAgent.sendMessageStreaming(message, callback)

            } catch (e: Exception) {
                Log.e(TAG, "Error sending message", e)
                _isAgentTyping.value = false
                _currentStreamingMessage.value = ""
                // An exception around the agent call puts the exception message into the
                // placeholder, or into a separate entry if no placeholder was added yet.
                if (placeholder == null) {
                    _chatMessages.value = _chatMessages.value + ChatMessage(
                        text = "Erreur: ${e.message}",
                        isUser = false
                    )
                } else {
                    updateAgentEntry(placeholder, "Erreur: ${e.message}", false)
                }
            }
        }
    }

    /**
     * Remplace l'entrée de l'agent encore en streaming par une copie mise à jour
     */
    private fun updateAgentEntry(entry: ChatMessage?, text: String, isStreaming: Boolean) {
        // Written with update: replies stream on IO threads and must not drop each other's writes.
        _chatMessages.update { messages ->
            messages.map { if (it.id == entry?.id && it.isStreaming) it.copy(text = text, isStreaming = isStreaming) else it }
        }
    }

    /**
     * Effacer la conversation
     */
    fun clearConversation() {
        viewModelScope.launch {
            // The list is emptied and the agent reset before the greeting is added, so the
            // greeting ends up as the only entry.
            _chatMessages.value = emptyList()
            launcherAgent.resetConversation()
            addWelcomeMessage()
        }
    }

    /**
     * Forcer la réinitialisation et l'initialisation de l'agent
     */
    fun forceInitializeAgent() {
        Log.e(TAG, "🔥🔥🔥 FORCE INITIALIZE CALLED BY USER")
        Log.e(TAG, "Resetting agent state and restarting initialization...")

        // Reset l'état
        _agentInitialized.value = false
        // The flag drops to false first so observers see the agent as uninitialized while the new
        // attempt runs. The chat stays empty afterwards, with no greeting added.
        _chatMessages.value = emptyList()

        // Réinitialiser l'agent
        initializeAgent()

        Log.e(TAG, "✅ Force initialization triggered")
    }

    /**
     * Diagnostic : affiche l'état complet de l'agent dans les logs
     */
    fun logDetailedAgentState() {
        Log.e(TAG, "========================================")
        Log.e(TAG, "🔍 DETAILED AGENT STATE DUMP")
        Log.e(TAG, "========================================")

        // État du ViewModel
        Log.e(TAG, "🤖 Agent initialized: ${_agentInitialized.value}")
        Log.e(TAG, "💬 Chat messages count: ${_chatMessages.value.size}")
        Log.e(TAG, "🔄 Agent typing: ${_isAgentTyping.value}")
        Log.e(TAG, "📝 Current streaming message: '${_currentStreamingMessage.value}'")
        Log.e(TAG, "💡 Last proactive suggestion: ${_lastProactiveSuggestion.value}")

        // État de l'agent V2
        val agentState = launcherAgent.agentState.value
        Log.e(TAG, "---")
        Log.e(TAG, "📡 Agent internal state (V2):")
        Log.e(TAG, "  - Is initialized: ${agentState.isInitialized}")
        Log.e(TAG, "  - Conversation count: ${agentState.conversationCount}")
        Log.e(TAG, "  - Last message time: ${agentState.lastMessageTime}")

        Log.e(TAG, "========================================")
        Log.e(TAG, "📱 ViewModelScope status: ${if (viewModelScope == null) "NULL" else "ACTIVE"}")
        Log.e(TAG, "========================================")

        if (_chatMessages.value.isNotEmpty()) {
            Log.e(TAG, "💬 Messages content:")
            _chatMessages.value.forEachIndexed { index, msg ->
                Log.e(TAG, "  $index. ${if (msg.isUser) "USER" else "AGENT"}: ${msg.text.take(50)}...")
            }
        }

        Log.e(TAG, "========================================")
    }

    /**
     * Debug : marque l'agent comme "initialisé" sans vraiment l'initialiser
     * ⚠️ ATTENTION : l'agent ne fonctionnera pas réellement, c'est juste pour tester l'UI
     */
    fun skipAgentInitialization() {
        Log.e(TAG, "🔥🔥🔥 SKIP INITIALIZATION CALLED BY USER")
        Log.e(TAG, "⚠️ WARNING: This is a TEST function, agent won't actually work!")

        // Sets the flag without calling the agent's initialize, so guards such as
        // refreshMotivationalQuote's pass. The proactive section is not filled here.
        _agentInitialized.value = true
        _chatMessages.value = listOf(
            ChatMessage(
                text = "⚠️ Mode test : Agent marqué comme initialisé SANS vraie initialisation. Les messages ne fonctionneront pas.",
                isUser = false
            )
        )

        Log.e(TAG, "✅ Agent marked as initialized (TEST MODE)")
    }
}
