/*
 * Acts as the screen-facing state holder for a personal health tracker, turning stored routines,
 * activities, sleep, meals, work sessions, projects, notes and journal data into StateFlows and
 * computed scores. Reads and writes go through DataManager and a few sibling managers. After each
 * write the affected cache is reloaded: loadTodayRoutines, loadObjectives, loadProjects with
 * loadProjectStats, or loadData, which refreshes the score, routines and objectives together.
 * calculateHealthScore then recomputes the weighted score. At startup, init applies the daily
 * reset and shield check before the first load, then starts a one-minute refresh loop and the
 * activity detector in viewModelScope. Routine-day checks compare Calendar day numbers (1 is
 * Sunday) with the stored scheduled days.
 */
package com.example.exercicephone.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.exercicephone.data.ActivityDetector
import com.example.exercicephone.data.ActivitySessionManager
import com.example.exercicephone.data.DailyStats
import com.example.exercicephone.data.DataManager
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.Frequency
import com.example.exercicephone.data.JournalDataManager
import com.example.exercicephone.data.NotesDataManager
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.Session
import com.example.exercicephone.data.SleepDataFetcher
import com.example.exercicephone.data.WeeklyStats
import com.example.exercicephone.data.models.Activity
import com.example.exercicephone.data.models.ActivityType
import com.example.exercicephone.data.models.CoachPriority
import com.example.exercicephone.data.models.CoachSuggestion
import com.example.exercicephone.data.models.DayAggregate
import com.example.exercicephone.data.models.DetectedActivity
import com.example.exercicephone.data.models.DomainData
import com.example.exercicephone.data.models.DomainType
import com.example.exercicephone.data.models.ImportedActivity
import com.example.exercicephone.data.models.JournalEntry
import com.example.exercicephone.data.models.Meal
import com.example.exercicephone.data.models.Note
import com.example.exercicephone.data.models.NoteCategory
import com.example.exercicephone.data.models.NoteSearchResult
import com.example.exercicephone.data.models.Objective
import com.example.exercicephone.data.models.ObjectiveType
import com.example.exercicephone.data.models.ProductivityStats
import com.example.exercicephone.data.models.Project
import com.example.exercicephone.data.models.ProjectPhase
import com.example.exercicephone.data.models.ProjectStats
import com.example.exercicephone.data.models.ProjectTask
import com.example.exercicephone.data.models.RoutineCompletionHistory
import com.example.exercicephone.data.models.SleepData
import com.example.exercicephone.data.models.SleepPhase
import com.example.exercicephone.data.models.SleepStats
import com.example.exercicephone.data.models.StreakLevel
import com.example.exercicephone.data.models.StreakResult
import com.example.exercicephone.data.models.TodayRoutine
import com.example.exercicephone.data.models.UserMuscle
import com.example.exercicephone.data.models.WeeklyProductivityStats
import com.example.exercicephone.data.models.WorkSession
import com.example.exercicephone.ui.screens.DayHistoryGroup
import com.example.exercicephone.ui.screens.RoutineCompletionItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Extends AndroidViewModel so getApplication() is available to helpers created on demand, such as
 * the Health Connect checks and the sleep fetcher. Every coroutine it starts is launched in
 * viewModelScope and ends when the ViewModel is cleared.
 */
class HealthViewModel(application: Application) : AndroidViewModel(application) {
    
    /**
     * Internal rather than private, so code in the same module can reach the main store directly;
     * StatsManager receives this same instance.
     */
    internal  val dataManager = DataManager(application)
    private val statsManager = StatsManager(dataManager)
    private val activityDetector = ActivityDetector(application)
    /**
     * Obtained through getInstance, so it is shared with other users of ActivitySessionManager; it
     * holds the pending detected activities that the validation dialog walks through.
     */
    private  val sessionManager = ActivitySessionManager.getInstance(application)
    
    private val journalDataManager = JournalDataManager(application)

    private val notesDataManager = NotesDataManager(application)

    /**
     * Routine ids hidden from today's list; kept only in memory, so hidden routines reappear after
     * the process restarts.
     */
    private val hiddenRoutinesForToday = mutableSetOf<String>()
    /**
     * ISO date (yyyy-MM-dd) that the hidden set belongs to; it stays empty until the first hide,
     * so earlier reads of today's routines clear the (still empty) set.
     */
    private var hiddenRoutinesDate = ""

    // StateFlows existants
    private val _healthScore = MutableStateFlow(0)
    val healthScore: StateFlow<Int> = _healthScore

    /**
     * Confirmed detected activities; internal so module code can seed it. confirmPendingActivity
     * appends to it, and validateActivity and dismissActivity remove entries by id.
     */
    internal val _detectedActivities = MutableStateFlow<List<DetectedActivity>>(emptyList())
    val detectedActivities: StateFlow<List<DetectedActivity>> = _detectedActivities
    /**
     * Set to the head of the session manager's pending list by loadPendingActivities,
     * confirmPendingActivity and ignorePendingActivity; null closes the validation dialog.
     */
    private val _pendingValidation = MutableStateFlow<DetectedActivity?>(null)
    val pendingValidation: StateFlow<DetectedActivity?> = _pendingValidation

    /**
     * Rebuilt by loadTodayRoutines from getTodayRoutinesList; getTodayRoutines and getNextRoutine
     * read this cache instead of storage.
     */
    private val _todayRoutines = MutableStateFlow<List<TodayRoutine>>(emptyList())
    val todayRoutines: StateFlow<List<TodayRoutine>> = _todayRoutines

    /**
     * Holds the stored objectives plus the in-memory rigour objective that loadObjectives inserts
     * when storage has none.
     */
    private val _objectives = MutableStateFlow<List<Objective>>(emptyList())
    val objectives: StateFlow<List<Objective>> = _objectives

    private val _projects = MutableStateFlow<List<Project>>(emptyList())
    val projects: StateFlow<List<Project>> = _projects

    /**
     * One ProjectStats per entry of projects, built from whatever _projects holds when
     * loadProjectStats runs.
     */
    private val _projectStats = MutableStateFlow<List<ProjectStats>>(emptyList())
    val projectStats: StateFlow<List<ProjectStats>> = _projectStats

    // === STATEFLOWS POUR L'HISTORIQUE ===
    private val _historyData = MutableStateFlow<Map<String, DayAggregate>>(emptyMap())
    /**
     * Keyed by the date strings returned by DataManager.getHistoryForDays; getDataForDate looks
     * here before asking storage.
     */
    val historyData: StateFlow<Map<String, DayAggregate>> = _historyData

    /**
     * Starts at the moment of construction; only selectDate changes it.
     */
    private val _selectedDate = MutableStateFlow<Date>(Date())
    val selectedDate: StateFlow<Date> = _selectedDate

    /**
     * True while loadHistoryData is fetching; reset in its finally block even when the fetch
     * throws.
     */
    private val _isLoadingHistory = MutableStateFlow(false)
    val isLoadingHistory: StateFlow<Boolean> = _isLoadingHistory

    /**
     * Ajoute une nouvelle note
     */
    suspend fun addNote(
        content: String,
        category: NoteCategory = NoteCategory.GENERAL,
        relatedTo: String? = null,
        tags: List<String> = emptyList()
    ) {
        // Remaining Note fields take their defaults; saving goes through the notes manager, whose
        // notesFlow feeds notes.
        val note = Note(
            content = content,
            category = category,
            tags = tags,
            relatedTo = relatedTo
        )
        notesDataManager.saveNote(note)
    }

    /**
     * Flux des notes (réactif)
     */
    val notes: Flow<List<Note>> = notesDataManager.notesFlow

    /**
     * Résultat de recherche
     */
    private val _notesSearchResult = MutableStateFlow<NoteSearchResult?>(null)
    val notesSearchResult: StateFlow<NoteSearchResult?> = _notesSearchResult

    // Exécuté après l'initialisation de tous les StateFlows
    init {
        // Reset and shield checks run before the first load, so today's routines, streaks and
        // score are read after any day change has been applied.
        dataManager.checkDailyReset()
        dataManager.checkAndApplyShields()
        loadData()
        // The refresh loop starts after the first direct load, so the screen has data before the
        // first one-minute wait ends.
        startAutoRefresh()
        loadProjects() // charger les projets au démarrage
        // loadProjectStats reads _projects.value when its coroutine runs, so it only sees projects
        // that loadProjects has already published.
        loadProjectStats() // charger les stats
        // Offers any activity left pending from earlier detector runs before new detections
        // arrive.
        loadPendingActivities()
        // The detector saves each finished session as a pending activity before reporting it.
        viewModelScope.launch { activityDetector.startDetection { loadPendingActivities() } }

    }

    /**
     * Recherche intelligente dans les notes
     */
    suspend fun searchNotes(query: String): NoteSearchResult {
        // The result is stored for observers of notesSearchResult and also returned to the caller.
        val result = notesDataManager.searchNotes(query)
        _notesSearchResult.value = result
        return result
    }

    /**
     * Supprime une note
     */
    suspend fun deleteNote(noteId: String) {
        notesDataManager.deleteNote(noteId)
    }

    /**
     * Met à jour une note
     */
    suspend fun updateNote(noteId: String, newContent: String) {
        notesDataManager.updateNote(noteId, newContent)
    }

    // === FONCTIONS EXISTANTES ===

    private fun loadData() {
        // Recomputes the score and rebuilds the routine and objective caches; projects, project
        // stats and history are not part of this refresh.
        calculateHealthScore()
        loadTodayRoutines()
        loadObjectives()
    }

    private fun startAutoRefresh() {
        // The loop never exits on its own; it stops when viewModelScope is cancelled as the
        // ViewModel is cleared.
        viewModelScope.launch {
            while (true) {
                delay(60000) // 1 minute
                loadData()
            }
        }
    }

    // === CALCUL DU HEALTH SCORE ===
    fun calculateHealthScore() {
        // The total is published through _healthScore, and getHealthScore and getCoachSuggestions
        // read it from there rather than recomputing it.
        viewModelScope.launch {
            // Each domain's score is paired with its weight; for example, a domain scoring 80 with
            // a weight of 0.25 would add 20.
            val scores = DomainType.values().map { domain ->
                val score = calculateDomainScore(domain)
                Pair(score, domain.weight)
            }

            var totalScore = 0
            // Each product is truncated before it is added, so fractions are lost per domain, not
            // once on the total: two domains contributing 0.5 each add 0.
            scores.forEach { (score, weight) ->
                totalScore += (score * weight).toInt()
            }

            _healthScore.value = totalScore
        }
    }

    //Calcule le score d'un domaine spécifique
    fun calculateDomainScore(domain: DomainType): Int {
        return when (domain) {
            DomainType.PHYSICAL -> {
                // Counts today's completed routines whose domain equals the domain id, plus
                // today's physical activities. Two of them together reach 100, so one completed
                // routine alone gives 50.
                val routinesCompleted = getTodayRoutinesList().count { it.isCompleted && it.domain == domain.id }
                val activitiesToday = getTodayActivities().count { it.category == "physical" }
                val target = 2 // Objectif quotidien
                val score = ((routinesCompleted + activitiesToday).toFloat() / target * 100).coerceIn(0f, 100f)
                score.toInt()
            }

            DomainType.MENTAL -> {
                // Every mental activity adds 50 and each meditation minute adds 2, capped at 100;
                // one 10-minute meditation activity gives 50 + 20 = 70.
                val meditationActivities = getTodayActivities().count { it.category == "mental" }
                val meditationMinutes = getTodayMeditationMinutes()
                val score = meditationActivities * 50 + meditationMinutes * 2 // 2 pts par minute
                score.coerceIn(0, 100)
            }

            DomainType.SLEEP -> {
                val sleepData = getLastNightSleep()
                if (sleepData != null) {
                    // Duration earns up to 70 points against a 450-minute target, and quality adds
                    // three points per unit. For example, 6 h with quality 8 gives 360 / 450 × 70
                    // = 56, plus 24, for a score of 80.
                    val totalMinutes = sleepData.hours * 60 + sleepData.minutes
                    val target = 450 // 7h30 en minutes
                    val durationScore = (totalMinutes.toFloat() / target * 70).coerceIn(0f, 70f)
                    val qualityScore = (sleepData.quality * 3).toFloat()
                    (durationScore + qualityScore).toInt()
                } else {
                    0
                }
            }

            DomainType.FOCUS -> {
                val deepWorkMinutes = getTodayDeepWork()
                val screenTimeMinutes = getTodayScreenTime()
                val targetMinutes = 240 // 4 heures de travail
                val maxScreenTime = 180 // 3 heures max
                // Deep work earns up to 50 points against 240 minutes, and screen time earns the
                // other 50 as it falls below 180 minutes. For example, 120 minutes of work and 90
                // minutes of screen time give 25 + 25 = 50; 180 or more screen minutes give 0 for
                // that half.
                val deepWorkScore = (deepWorkMinutes.toFloat() / targetMinutes * 50).coerceIn(0f, 50f)
                val screenScore = ((maxScreenTime - screenTimeMinutes.coerceAtMost(maxScreenTime)).toFloat() / maxScreenTime * 50).coerceIn(0f, 50f)
                (deepWorkScore + screenScore).toInt()
            }

            DomainType.NUTRITION -> {
                // Each meal adds 20, up to 60, and each unit from getTodayWaterIntake adds 5, up
                // to 40. Three meals and eight units reach 100; a fourth meal adds nothing.
                val meals = getTodayMeals()
                val waterLiters = getTodayWaterIntake()
                val mealScore = meals.size * 20 // 3 repas = 60 pts
                val waterScore = (waterLiters * 5) // 8 verres = 40 pts
                (mealScore.coerceAtMost(60) + waterScore.coerceAtMost(40))
            }

            // HEALTH scores 0 here whatever data exists.
            DomainType.HEALTH -> {
                0
            }
        }
    }

    /**
     * Returns the last published score, not a fresh computation.
     */
    fun getHealthScore(): Int {
        return _healthScore.value
    }

    /**
     * Récupère les données détaillées pour un domaine
     */
    fun getDomainData(domainType: String): DomainData {
        // An unknown id falls back to PHYSICAL for the score and suggestions, while the routine
        // and activity lists below are still filtered by the raw string.
        val domain = DomainType.values().find { it.id == domainType } ?: DomainType.PHYSICAL
        val score = calculateDomainScore(domain)

        // Récupérer les données spécifiques au domaine
        val routines = getRoutines().filter { it.category == domainType }
        val activities = getTodayActivities().filter { it.category == domainType }

        // Stats basées sur le domaine
        val trend = calculateWeeklyTrend(domainType)
        val suggestions = generateSuggestions(domain, score)

        return DomainData(
            type = domain,
            score = score,
            routines = routines,
            todayActivities = activities,
            weeklyTrend = trend,
            suggestions = suggestions
        )
    }

    /**
     * Calcule la tendance hebdomadaire pour un domaine
     */
    private fun calculateWeeklyTrend(domain: String): Float {
        val thisWeek = dataManager.getWeekActivities(domain)
        val lastWeek = dataManager.getLastWeekActivities(domain)

        // With no activity last week, returns 100 if this week has some and 0 otherwise. 6 against
        // 4 gives +50%.
        return if (lastWeek.isEmpty()) {
            if (thisWeek.isEmpty()) 0f else 100f
        } else {
            ((thisWeek.size - lastWeek.size).toFloat() / lastWeek.size * 100)
        }
    }

    /**
     * Génère des suggestions personnalisées
     */
    private fun generateSuggestions(domain: DomainType, score: Int): List<String> {
        // Only the score picks the list, on the bounds 30, 60 and 80: a score of exactly 60 gets
        // the third list, and 80 gets the last.
        return when {
            score < 30 -> listOf(
                "Commencez doucement avec une routine de 5 minutes",
                "Définissez un rappel quotidien",
                "Trouvez un partenaire de motivation"
            )
            score < 60 -> listOf(
                "Augmentez progressivement la durée",
                "Variez les exercices",
                "Fixez-vous des objectifs hebdomadaires"
            )
            score < 80 -> listOf(
                "Excellent progrès ! Maintenez le rythme",
                "Essayez de nouveaux défis",
                "Partagez vos succès"
            )
            else -> listOf(
                "Performance optimale !",
                "Vous êtes un exemple à suivre",
                "Continuez ainsi !"
            )
        }
    }

    private fun loadPendingActivities() {
        // When nothing is pending, the current pendingValidation is left unchanged rather than
        // cleared.
        val pendingActivities = sessionManager.getPendingActivities()
        if (pendingActivities.isNotEmpty()) {
            Log.d("HealthViewModel", "Found ${pendingActivities.size} pending activities")
            // Only the first pending activity is shown; the others are offered one by one as each
            // is confirmed or ignored.
            _pendingValidation.value = pendingActivities.first()
        }
    }

    fun getDetectedActivities(): List<DetectedActivity> {
        return _detectedActivities.value
    }

    /**
     * Confirmation keeps the activity in memory in detectedActivities and removes it from the
     * pending store; this method does not itself call saveActivity.
     */
    fun confirmPendingActivity(activity: DetectedActivity) {
        // Ajouter à la liste des activités confirmées
        val currentList = _detectedActivities.value.toMutableList()
        currentList.add(activity)
        _detectedActivities.value = currentList

        // Supprimer des pending
        sessionManager.removePendingActivity(activity)

        // Charger la prochaine activité en attente
        val remainingActivities = sessionManager.getPendingActivities()
        // The dialog moves on to the next pending activity, or closes when none remain.
        _pendingValidation.value = remainingActivities.firstOrNull()

        // Recalculer le score
        calculateHealthScore()
    }

    fun ignorePendingActivity() {
        // Skips the activity currently offered, removing it from the pending store without adding
        // it to detectedActivities; with nothing offered, it just sets the flow to null.
        val currentActivity = _pendingValidation.value

        if (currentActivity != null) {
            // Retirer de la liste des activités en attente
            sessionManager.removePendingActivity(currentActivity)

            // Charger la prochaine activité en attente
            val remainingActivities = sessionManager.getPendingActivities()
            _pendingValidation.value = remainingActivities.firstOrNull()
        } else {
            // Si pas d'activité, juste fermer le dialog
            _pendingValidation.value = null
        }
    }

    fun clearAllSleepData() {
        android.util.Log.d("HealthViewModel", "🗑️ Suppression de toutes les données de sommeil")
        // loadData runs afterwards, so the score and caches are rebuilt from whatever sleep data
        // remains.
        dataManager.sleepDataManager.clearAllSleepData()
        loadData()
    }


    /**
     * Returns the text produced by DataManager; importUserData accepts that kind of text back.
     */
    fun exportUserData(): String{
        return dataManager.exportUserData()
    }
    
    fun importUserData(jsonData: String): Boolean{
        // The caches are reloaded only when the import reports success; a failed import leaves the
        // displayed data untouched.
        return  dataManager.importUserData(jsonData).also{
            if(it) loadData()
        }
    }

    suspend fun testHealthConnectConnection(): Boolean {
        // Exceptions from the helper are logged and reported as false, so callers get a Boolean
        // instead of a thrown exception.
        return try {
            val testHelper = com.example.exercicephone.data.HealthConnectTestHelper(getApplication())
            testHelper.testBasicConnection()
        } catch (e: Exception) {
            android.util.Log.e("HealthViewModel", "Erreur test Health Connect", e)
            false
        }
    }

    suspend fun testHealthConnectExtraction(): Boolean {
        return try {
            val testHelper = com.example.exercicephone.data.HealthConnectTestHelper(getApplication())
            testHelper.testSimpleExtraction()
        } catch (e: Exception) {
            android.util.Log.e("HealthViewModel", "Erreur test extraction", e)
            false
        }
    }

    suspend fun runHealthConnectDiagnostic(): com.example.exercicephone.data.DiagnosticResult {
        // Exceptions become a DiagnosticResult.Error carrying the message, so callers receive a
        // result object instead of an exception.
        return try {
            val diagnostic = com.example.exercicephone.data.HealthConnectUniversalDiagnostic(getApplication())
            diagnostic.runCompleteHealthConnectDiagnostic()
        } catch (e: Exception) {
            android.util.Log.e("HealthViewModel", "Erreur diagnostic", e)
            com.example.exercicephone.data.DiagnosticResult.Error("Erreur diagnostic: ${e.message}")
        }
    }

    // === ACTIVITÉS ===
    fun validateActivity(activity: DetectedActivity) {
        // Meditation and breathing count toward the mental domain; every other type is stored as
        // physical, which is what calculateDomainScore counts.
        val domain = when (activity.type) {
            ActivityType.MEDITATION, ActivityType.BREATHING -> "mental"
            else -> "physical"
        }

        // activity.duration is in minutes and the store expects seconds, so 12 minutes are saved
        // as 720.
        dataManager.saveActivity(
            name = activity.name,
            duration = activity.duration * 60, // Convertir en secondes
            domain = domain
        )

        // Once saved, the activity leaves the confirmed list, matched by id.
        _detectedActivities.value = _detectedActivities.value.filter { it.id != activity.id }
        calculateHealthScore()
    }

    /**
     * Removes the activity from memory only; nothing is written to storage.
     */
    fun dismissActivity(activity: DetectedActivity) {
        _detectedActivities.value = _detectedActivities.value.filter { it.id != activity.id }
    }

    // === ROUTINES ===
    private fun loadTodayRoutines() {
        _todayRoutines.value = getTodayRoutinesList()
    }

    fun getTodayRoutines(): List<TodayRoutine> {
        return _todayRoutines.value
    }

    /**
     * Reads all routines, keeps those due today minus the ones hidden for today, and maps each to
     * a TodayRoutine whose completion is looked up in its history.
     */
    private fun getTodayRoutinesList(): List<TodayRoutine> {
        val allRoutines = dataManager.getRoutines()
        val today = Calendar.getInstance()
        // Calendar numbering: 1 is Sunday, 2 is Monday, up to 7 for Saturday.
        val dayOfWeek = today.get(Calendar.DAY_OF_WEEK).toString()
        // A hidden set left over from an earlier day is dropped before filtering; only
        // hideRoutineForToday updates the stored date.
        if (hiddenRoutinesDate != getTodayDateISO()) hiddenRoutinesForToday.clear()

        // Map des jours français vers nombres
        val dayMapping = mapOf(
            "Lun" to "2", "Mar" to "3", "Mer" to "4",
            "Jeu" to "5", "Ven" to "6", "Sam" to "7", "Dim" to "1"
        )

        // Steps run in this order: frequency filter, hidden filter, mapping, then sorting by
        // scheduledTime, where null times come first under Kotlin's natural ordering.
        return allRoutines
            .filter { routine ->
                when (routine.frequency) {
                    Frequency.DAILY -> true
                    Frequency.WEEKLY -> true // TODO: logique hebdomadaire
                    // CUSTOM routines without scheduledDays are never shown. A day matches either
                    // as the Calendar number itself or through its French abbreviation, so both
                    // "2" and "Lun" select Monday.
                    Frequency.CUSTOM -> {
                        // Vérifier si aujourd'hui est dans les scheduledDays
                        val scheduledDays = routine.scheduledDays ?: return@filter false
                        scheduledDays.any { day ->
                            // Support anciens ("Lun") ET nouveaux ("2") formats
                            day == dayOfWeek || dayMapping[day] == dayOfWeek
                        }
                    }
                }
            }
            // Filtrer les routines masquées pour aujourd'hui
            .filter { !hiddenRoutinesForToday.contains(it.id) }
            .map { routine ->
                TodayRoutine(
                    id = routine.id,
                    name = routine.name,
                    duration = (routine.getTotalDuration() / 60),
                    domain = routine.category ?: "physical",
                    scheduledTime = routine.scheduledTime,
                    isCompleted = wasCompletedToday(routine),
                    exercises = routine.exercises,
                    createdByAI = routine.createdByAI
                )
            }
            .sortedBy { it.scheduledTime }

    }

    // Vérifie la complétion du jour via l'historique
    private fun wasCompletedToday(routine: Routine): Boolean {
        // Completion is read from the routine's history for today's ISO date, not from the
        // routine's lastCompleted field.
        val todayISO = getTodayDateISO()
        val history = dataManager.getRoutineCompletionHistory(routine.id)
        return history.isCompletedOn(todayISO)
    }

    fun getNextRoutine(): TodayRoutine? {
        // Reads the cached list, so the result reflects the last loadTodayRoutines; returns the
        // first uncompleted routine in scheduledTime order.
        return getTodayRoutines().firstOrNull { !it.isCompleted }
    }

    fun saveRoutine(routine: Routine) {
        // Saving refreshes only today's list; objectives and the score wait for the next loadData.
        dataManager.saveRoutine(routine)
        loadTodayRoutines()
    }

    fun getRoutines(): List<Routine> {
        return dataManager.getRoutines()
    }

    fun getRoutineById(id: String): Routine? {
        // Reads storage on each call; if several routines share an id, the first one returned by
        // storage wins.
        return dataManager.getRoutines().firstOrNull { it.id == id }
    }

    fun getRoutineByName(name: String): Routine? {
        // Names are not checked for uniqueness, so the first stored routine with that name is
        // returned.
        return dataManager.getRoutines().firstOrNull { it.name == name }
    }

    fun addRoutine(routine: Routine) {
        dataManager.saveRoutine(routine)
        loadTodayRoutines()
    }

    fun updateRoutine(routine: Routine) {
        // Replaces the routine by deleting the stored id and then saving the new copy.
        dataManager.deleteRoutine(routine.id)
        dataManager.saveRoutine(routine)
        loadTodayRoutines()
    }

    fun addExerciseToRoutine(routineId: String, exercise: Exercise, position: Int? = null) {
        val routine = getRoutineById(routineId) ?: return
        val updatedExercises = routine.exercises.toMutableList()

        // A position from 0 up to the current size inserts there, with the size itself meaning the
        // end; null or anything outside that range appends. With 3 exercises, position 1 inserts
        // second and position 5 appends.
        if (position != null && position >= 0 && position <= updatedExercises.size) {
            updatedExercises.add(position, exercise)
        } else {
            updatedExercises.add(exercise)
        }

        val updatedRoutine = routine.copy(
            exercises = updatedExercises
        )
        updateRoutine(updatedRoutine)
    }

    fun removeExerciseFromRoutine(routineId: String, exerciseIndex: Int) {
        val routine = getRoutineById(routineId) ?: return
        val updatedExercises = routine.exercises.toMutableList()

        // An index outside the list leaves the routine untouched and saves nothing.
        if (exerciseIndex >= 0 && exerciseIndex < updatedExercises.size) {
            updatedExercises.removeAt(exerciseIndex)

            val updatedRoutine = routine.copy(
                exercises = updatedExercises
            )
            updateRoutine(updatedRoutine)
        }
    }

    fun deleteRoutine(id: String) {
        dataManager.deleteRoutine(id)
        loadTodayRoutines()
    }

    /**
     * Masque une routine pour aujourd'hui (en mémoire uniquement)
     */
    fun hideRoutineForToday(routineId: String) {
        // Kept only in memory. The hidden set is cleared when the date changes.
        val todayISO = getTodayDateISO()
        if (hiddenRoutinesDate != todayISO) {
            hiddenRoutinesForToday.clear()
            hiddenRoutinesDate = todayISO
        }
        // Adding an id twice has no extra effect, because the set keeps one copy.
        hiddenRoutinesForToday.add(routineId)
        // Recharger la liste pour enlever la routine de l'affichage
        loadTodayRoutines()
    }

    fun completeRoutine(id: String, isCatchUp: Boolean = false): StreakResult {
        // DataManager decides the streak outcome; the full loadData follows so routines,
        // objectives and score reflect it.
        val result = dataManager.completeRoutine(id, isCatchUp)
        loadData()
        return result
    }

    fun getGlobalStreak(): Int {
        return dataManager.getGlobalStreak()
    }

    fun getStreakLevel(streak: Int): StreakLevel {
        return dataManager.getStreakLevel(streak)
    }

    fun hasStreakShield(routineId: String): Boolean {
        return dataManager.hasStreakShield(routineId)
    }

    fun useStreakShield(routineId: String): Boolean {
        return dataManager.useStreakShield(routineId)
    }

    fun wasShieldUsedToday(routineId: String): Boolean {
        return dataManager.wasShieldUsedToday(routineId)
    }

    fun getShieldCooldownDays(routineId: String): Int {
        return dataManager.getShieldCooldownDays(routineId)
    }

    /**
     * Writes an activity entry (total duration in seconds, category defaulting to physical), then
     * the completion, then re-reads the history to recompute the streak. The completion is added
     * before the history is read so the streak calculation includes it.
     */
    fun markRoutineAsCompleted(routineId: String) {
        val routine = dataManager.getRoutines().find { it.id == routineId } ?: return

        val durationSeconds = routine.getTotalDuration()
        val domain = routine.category ?: "physical"

        dataManager.saveActivity(routine.name, durationSeconds, domain)
        dataManager.addRoutineCompletion(routineId)

        val history = dataManager.getRoutineCompletionHistory(routineId)
        val newStreak = history.calculateCurrentStreak(
            routine.frequency.name,
            routine.scheduledDays
        )

        val updatedRoutine = routine.copy(
            streak = newStreak,
            lastCompleted = Date()
        )
        dataManager.saveRoutine(updatedRoutine)

        // The three refreshes run after the save, so the list, score and global streak all see the
        // new completion.
        loadTodayRoutines()
        calculateHealthScore()
        dataManager.updateGlobalStreak()
    }

    fun toggleRoutineCompletion(routineId: String, isCurrentlyCompleted: Boolean) {
        // The caller's flag decides the direction; nothing checks it against the stored history.
        if (isCurrentlyCompleted) {
            unmarkRoutineAsCompleted(routineId)
        } else {
            markRoutineAsCompleted(routineId)
        }
    }

    /**
     * Reverses markRoutineAsCompleted for the completion and streak, but the activity entry
     * written at completion stays in the activity history.
     */
    private fun unmarkRoutineAsCompleted(routineId: String) {
        val routine = dataManager.getRoutines().find { it.id == routineId } ?: return

        dataManager.removeRoutineCompletion(routineId)

        val history = dataManager.getRoutineCompletionHistory(routineId)
        val newStreak = history.calculateCurrentStreak(
            routine.frequency.name,
            routine.scheduledDays
        )

        // lastCompleted is kept only while a streak remains; a streak of 0 clears it to null.
        val updatedRoutine = routine.copy(
            streak = newStreak,
            lastCompleted = if (newStreak > 0) routine.lastCompleted else null
        )
        dataManager.saveRoutine(updatedRoutine)

        loadTodayRoutines()
        calculateHealthScore()
        dataManager.updateGlobalStreak()
    }

    /**
     * duration is passed unchanged to both saveActivity and the Activity record, so both receive
     * whatever unit the caller gives.
     */
    fun recordActivity(name: String, duration: Int, domain: String) {
        dataManager.saveActivity(name, duration, domain)
        val activity = Activity(
            name = name,
            duration = duration,
            category = domain,
            timestamp = System.currentTimeMillis()
        )
        dataManager.recordCompletedActivity(activity)
        loadData()
    }

    /**
     * Builds the seven ISO dates from six days ago through today, oldest first, and marks each by
     * membership in the stored completion dates; on a Wednesday the list runs from the previous
     * Thursday to that Wednesday.
     */
    fun getRoutineLast7DaysCompletions(routineId: String): List<Pair<String, Boolean>> {
        val completions = dataManager.getRoutineCompletionsLast7Days(routineId)
        val calendar = Calendar.getInstance()
        val days = mutableListOf<String>()
        // Dates use yyyy-MM-dd, the same format as getTodayDateISO, so they can match stored
        // completion strings.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        calendar.add(Calendar.DAY_OF_YEAR, -6)
        repeat(7) {
            days.add(sdf.format(calendar.time))
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        return days.map { date -> Pair(date, completions.contains(date)) }
    }

    // === OBJECTIFS ===
    private fun loadObjectives() {
        // Stored objectives are copied into a mutable list so the rigour entry can be inserted.
        val savedObjectives = dataManager.getObjectives().toMutableList()

        // Toujours garder l'objectif Rigueur en premier
        if (!savedObjectives.any { it.id == "rigour" }) {
            // The rigour objective is built in memory on every load when storage has none with
            // that id. Its currentValue is today's rigour score at load time, and the positional
            // null fills the parameter that follows unit.
            savedObjectives.add(0, Objective(
                id = "rigour",
                name = "Rigueur",
                description = "Compléter au moins 80% des routines quotidiennes",
                type = ObjectiveType.RIGOUR,
                targetValue = 80,
                currentValue = getRigourScore(),
                unit = "%",
                null,
                isDefault = true,
                icon = "🎯"
            ))
        }

        _objectives.value = savedObjectives
    }

    fun getObjectives(): List<Objective> {
        return _objectives.value
    }

    fun createObjective(objective: Objective) {
        dataManager.saveObjective(objective)
        loadObjectives()
    }

    fun updateObjectiveProgress(objectiveId: String, progress: Int) {
        dataManager.updateObjectiveProgress(objectiveId, progress)
        loadObjectives()
    }

    fun deleteObjective(objectiveId: String) {
        // The rigour id is refused, so the built-in objective can't be removed this way; any other
        // id is deleted and the list reloaded.
        if (objectiveId != "rigour") { // Ne pas supprimer l'objectif système
            dataManager.deleteObjective(objectiveId)
            loadObjectives()
        }
    }

    fun getRigourScore(): Int {
        val todayRoutines = getTodayRoutinesList()
        val completed = todayRoutines.count { it.isCompleted }
        // Integer percentage of today's due routines that are completed, rounded down: 2 of 3
        // gives 66.
        return if (todayRoutines.isNotEmpty()) {
            (completed * 100 / todayRoutines.size)
        } else {
            100 // Si pas de routines, considérer comme parfait
        }
    }

    // === MÉTHODES POUR L'ÉCRAN FOCUS ===

    /**
     * Récupère le temps de travail profond aujourd'hui (en minutes)
     */
    fun getTodayDeepWork(): Int {
        // Session durations are summed in seconds before dividing, so two 90 s sessions give 3
        // minutes.
        return dataManager.getTodayWorkSessions()
            .sumOf { it.getInt("duration") } / 60 // secondes -> minutes
    }

    /**
     * Récupère le temps d'écran aujourd'hui (en minutes)
     * @param includeExcluded Si true, inclut même les apps exclues
     */
    fun getTodayScreenTime(includeExcluded: Boolean = false): Int {
        return dataManager.getScreenTimeToday(includeExcluded)
    }

    /**
     * Vérifie si la permission d'accès aux stats d'utilisation est accordée
     */
    fun hasScreenTimePermission(): Boolean {
        return dataManager.hasScreenTimePermission()
    }

    /**
     * Intent pour ouvrir les paramètres d'accès
     */
    fun getScreenTimePermissionIntent(): android.content.Intent? {
        return dataManager.getScreenTimePermissionIntent()
    }

    /**
     * Récupère les stats par application (pour 24h)
     */
    fun getAppUsageStats(limit: Int = 10, includeExcluded: Boolean = true): Map<String, Int> {
        return dataManager.getAppUsageStats(limit, includeExcluded)
    }

    /**
     * Récupère les données de consommation horaire
     */
    fun getHourlyScreenUsage(): List<Int> {
        return dataManager.getHourlyScreenUsage()
    }

    /**
     * Récupère la tendance hebdomadaire (pourcentage de changement)
     */
    fun getScreenTimeWeeklyTrend(): Float {
        return dataManager.getScreenTimeWeeklyTrend()
    }

    fun getWeeklyFocusData(): List<Pair<String, Int>> {
        return dataManager.getWeeklyFocusData()
    }

    fun getWeeklyScreenTimeData(): List<Pair<String, Int>> {
        return dataManager.getWeeklyScreenTimeData()
    }

    /**
     * Récupère les tâches récentes
     */
    fun getRecentTasks(): List<Pair<String, Int>> {
        return dataManager.getRecentTasks()
    }

    /**
     * Sauvegarde une session de travail
     */
    fun completeWorkSession(duration: Int, task: String, mode: String, projectId: String? = null) {
        // duration est en MINUTES
        dataManager.saveWorkSession(duration * 60, task, mode, projectId) // Convertir en secondes

        // Mettre à jour l'objectif Focus si existe
        val focusObjectives = getObjectives().filter { it.type == ObjectiveType.FOCUS }
        // Each FOCUS objective's progress is set to today's total deep-work minutes, not
        // incremented by this session alone.
        focusObjectives.forEach { objective ->
            val newProgress = getTodayDeepWork()
            updateObjectiveProgress(objective.id, newProgress)
        }
        // Project stats are rebuilt only for sessions linked to a project; the project list itself
        // is not reloaded.
        if (projectId != null) {
            loadProjectStats()
        }
        // Recalculer le health score
        calculateHealthScore()
    }

    fun getDeepWorkWeeklyTrend(): Float {
        val thisWeek = dataManager.getWeekWorkSessions()
        val lastWeek = dataManager.getLastWeekWorkSessions()

        // Both totals are sums of the stored duration field, and the result is their percentage
        // change: 300 against 200 gives +50. The result is 100 when only this week has work and 0
        // when neither week has any.
        val thisWeekMinutes = thisWeek.sumOf { it.getInt("duration") }
        val lastWeekMinutes = lastWeek.sumOf { it.getInt("duration") }

        return when {
            lastWeekMinutes > 0 -> ((thisWeekMinutes - lastWeekMinutes).toFloat() / lastWeekMinutes * 100)
            thisWeekMinutes > 0 -> 100f
            else -> 0f
        }
    }


    /**
     * Récupère l'utilisation productivité par heure (aujourd'hui)
     */
    fun getHourlyProductivityUsage(): List<Int> {
        val sessions = dataManager.getTodayWorkSessions()
        // 24 slots, one per hour of the local day.
        val hourlyData = MutableList(24) { 0 }

        sessions.forEach { session ->
            try {
                val timestamp = session.getLong("timestamp")
                val duration = session.getInt("duration") // en secondes

                val calendar = Calendar.getInstance()
                calendar.timeInMillis = timestamp
                // A session is credited wholly to the hour its timestamp falls in, even if it runs
                // past that hour: a 90-minute session stamped 09:40 adds 90 to slot 9.
                val hour = calendar.get(Calendar.HOUR_OF_DAY)

                // Convertir secondes en minutes
                hourlyData[hour] += duration / 60
            } catch (e: Exception) {
                // Ignorer les erreurs de parsing
            }
        }

        return hourlyData
    }

    /**
     * Récupère le temps passé sur un projet aujourd'hui (en minutes)
     */
    fun getTodayProjectTime(projectId: String): Int {
        // A session whose projectId can't be read is skipped, and one whose duration can't be read
        // counts as 0.
        val todaySessions = dataManager.getTodayWorkSessions()
            .filter {
                try {
                    it.getString("projectId") == projectId
                } catch (e: Exception) {
                    false
                }
            }

        // Each session is rounded down to whole minutes before summing, so two 90 s sessions give
        // 2 minutes here while getTodayDeepWork gives 3.
        return todaySessions.sumOf {
            try {
                it.getInt("duration") / 60 // secondes -> minutes
            } catch (e: Exception) {
                0
            }
        }
    }

    fun getTodayProductivityStats(): ProductivityStats {
        val todaySessions = dataManager.getTodayWorkSessions()
        // Totals stay in seconds until the end: sessions of 1500, 1200 and 900 s give 60 minutes
        // in total and a 1200 s average, reported as 20 minutes.
        val totalDuration = todaySessions.sumOf { it.getInt("duration") }

        return ProductivityStats(
            totalMinutes = totalDuration / 60,
            sessionsCount = todaySessions.size,
            averageSessionLength = if (todaySessions.isNotEmpty())
                (totalDuration / todaySessions.size) / 60 else 0,
            mostProductiveHour = findMostProductiveHour(todaySessions)
        )
    }

    fun getWeeklyProductivityStats(): WeeklyProductivityStats {
        val weekSessions = dataManager.getWeekWorkSessions()
        val totalDuration = weekSessions.sumOf { it.getInt("duration") }

        // The daily average always divides by 7, however many days of the week have passed.
        return WeeklyProductivityStats(
            totalMinutes = totalDuration / 60,
            dailyAverage = (totalDuration / 60) / 7,
            mostProductiveDay = findMostProductiveDay(weekSessions),
            trend = calculateProductivityTrend()
        )
    }

    /**
     * Sums durations per local hour of session start and returns the hour with the largest total;
     * on a tie the hour seen first wins, because mutableMapOf keeps insertion order.
     */
    private fun findMostProductiveHour(sessions: List<JSONObject>): String {
        if (sessions.isEmpty()) return "N/A"

        val hourMap = mutableMapOf<Int, Int>()
        sessions.forEach { session ->
            val timestamp = session.getLong("timestamp")
            val calendar = Calendar.getInstance().apply {
                timeInMillis = timestamp
            }
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            hourMap[hour] = (hourMap[hour] ?: 0) + session.getInt("duration")
        }

        val mostProductiveHour = hourMap.maxByOrNull { it.value }?.key ?: 0
        // An empty list has already returned N/A; otherwise hour 9 is formatted as 09:00.
        return String.format("%02d:00", mostProductiveHour)
    }

    private fun findMostProductiveDay(sessions: List<JSONObject>): String {
        if (sessions.isEmpty()) return "N/A"

        val dayMap = mutableMapOf<String, Int>()
        // Day names come from the default locale, and sessions sharing a weekday name are summed
        // together even when they fall in different weeks.
        val dayFormat = SimpleDateFormat("EEEE", Locale.getDefault())

        sessions.forEach { session ->
            val timestamp = session.getLong("timestamp")
            val day = dayFormat.format(Date(timestamp))
            dayMap[day] = (dayMap[day] ?: 0) + session.getInt("duration")
        }

        return dayMap.maxByOrNull { it.value }?.key ?: "N/A"
    }

    /**
     * Applies the same percentage rule as getDeepWorkWeeklyTrend and feeds the weekly stats.
     */
    private fun calculateProductivityTrend(): Float {
        val thisWeek = dataManager.getWeekWorkSessions()
        val lastWeek = dataManager.getLastWeekWorkSessions()

        val thisWeekTotal = thisWeek.sumOf { it.getInt("duration") }
        val lastWeekTotal = lastWeek.sumOf { it.getInt("duration") }

        return if (lastWeekTotal > 0) {
            ((thisWeekTotal - lastWeekTotal).toFloat() / lastWeekTotal * 100)
        } else if (thisWeekTotal > 0) {
            100f
        } else {
            0f
        }
    }

    // === SOMMEIL ===
    fun getLastNightSleep(): SleepData? {
        return dataManager.getLastNightSleep()
    }

    /**
     * Each SLEEP objective gets the night's length in minutes as its progress, so 7 h 15 sets 435.
     */
    fun logSleep(hours: Int, minutes: Int, quality: Int) {
        dataManager.saveSleepData(hours, minutes, quality)

        // Mettre à jour l'objectif sommeil si existe
        val sleepObjectives = getObjectives().filter { it.type == ObjectiveType.SLEEP }
        sleepObjectives.forEach { objective ->
            val totalMinutes = hours * 60 + minutes
            updateObjectiveProgress(objective.id, totalMinutes)
        }

        calculateHealthScore()
    }

    fun getSleepHistory(): List<SleepData> {
        // Keeps the first seven entries in the order DataManager returns them.
        return dataManager.getSleepHistory().take(7)
    }

    fun getSleepStats(): SleepStats {
        // Gives the same result as getEnhancedSleepStats.
        return dataManager.sleepDataManager.getEnhancedSleepStats() // Utiliser l'enhanced
    }

    fun getSleepHistoryExtended(): List<SleepData> {
        return dataManager.sleepDataManager.getSleepHistoryExtended()
    }

    fun getWeeklySleepData(): List<SleepData> {
        return dataManager.sleepDataManager.getWeeklySleepData()
    }

    fun getMonthlySleepData(): List<SleepData> {
        return dataManager.sleepDataManager.getMonthlySleepData()
    }

    fun getEnhancedSleepStats(): SleepStats {
        return dataManager.sleepDataManager.getEnhancedSleepStats()
    }

    fun getSleepPhases(sleepData: SleepData): List<SleepPhase> {
        return dataManager.sleepDataManager.getSleepPhases(sleepData)
    }

    fun syncSleepDataFromWatch() {
        // Runs in viewModelScope. Success triggers loadData, while failures and exceptions are
        // only logged, so the caller receives no result.
        viewModelScope.launch {
            try {
                val sleepFetcher = SleepDataFetcher(getApplication())
                // Demander à la montre de synchroniser
                val success = sleepFetcher.requestSleepDataFromWatch()

                if (success) {
                    // Recharger les données
                    loadData()

                    android.util.Log.d("HealthViewModel", "Synchronisation sommeil réussie")
                } else {
                    android.util.Log.w("HealthViewModel", "Échec synchronisation sommeil")
                }
            } catch (e: Exception) {
                android.util.Log.e("HealthViewModel", "Erreur sync sommeil: ${e.message}")
            }
        }
    }

    /**
     * Indique si une montre est connectée (toujours vrai pour l'instant)
     */
    fun isWatchConnected(): Boolean {
        return true
    }



    /**
     * Calcule la régularité du sommeil (100 - écart-type des durées, en minutes)
     */
    private fun calculateSleepConsistency(history: List<SleepData>): Float {
        // With fewer than two nights there is no spread to measure, so the score is 100.
        if (history.size < 2) return 100f

        // Population standard deviation of nightly durations in minutes, subtracted from 100 with
        // a floor of 0. For example, nights of 420 and 480 minutes average 450, with variance 900
        // and deviation 30, giving 70.
        val avgDuration = history.map { it.hours * 60 + it.minutes }.average()
        val variance = history.map {
            val duration = it.hours * 60 + it.minutes
            (duration - avgDuration).pow(2)
        }.average()
        val stdDev = sqrt(variance)

        return (100 - minOf(stdDev, 100.0)).toFloat()
    }



    // === NUTRITION ===
    fun getTodayMeals(): List<Meal> {
        return dataManager.getTodayMeals()
    }

    fun logMeal(meal: Meal) {
        dataManager.saveMeal(meal)
        // Meals feed the NUTRITION score, so the score is recomputed after each save.
        calculateHealthScore()
    }

    fun getTodayWaterIntake(): Int {
        return dataManager.getTodayWaterIntake()
    }

    fun logWater(glasses: Int) {
        // The count is stored by DataManager; the NUTRITION branch reads the day's total back
        // through getTodayWaterIntake.
        dataManager.saveWaterIntake(glasses)
        calculateHealthScore()
    }

    // === ACTIVITÉS DU JOUR ===
    fun getTodayActivities(): List<Activity> {
        // Scans the whole stored history and keeps entries whose dateOnly equals today's
        // dd/MM/yyyy string.
        val allActivities = dataManager.getHistory()

        // Obtenir la locale par défaut de manière explicite
        val locale = Locale.getDefault()

        // This format has to match how dateOnly was written, or no record matches. A record
        // missing dateOnly, name, duration or timestamp makes getString, getInt or getLong throw
        // JSONException out of this method.
        val today = SimpleDateFormat("dd/MM/yyyy", locale).format(Date())

        // Stored durations are seconds and are cut to whole minutes; category falls back to
        // domain, then to physical, when a key is missing.
        return allActivities
            .filter { obj ->
                obj.getString("dateOnly") == today
            }
            .map { obj ->
                Activity(
                    name = obj.getString("name"),
                    duration = obj.getInt("duration") / 60,
                    category = obj.optString("category", obj.optString("domain", "physical")),
                    timestamp = obj.getLong("timestamp")
                )
            }
    }

    /**
     * Only mental activities whose name contains "méditation", in any case, count here; other
     * mental activities still raise the MENTAL score's activity count, but not its minutes.
     */
    fun getTodayMeditationMinutes(): Int {
        return getTodayActivities()
            .filter { it.category == "mental" && it.name.contains("méditation", ignoreCase = true) }
            .sumOf { it.duration }
    }

    fun getCurrentStreak(): Int {
        return dataManager.getGlobalStreak()
    }

    // === STATISTIQUES ===
    fun getWeeklyStats(): com.example.exercicephone.data.WeeklyStats {
        return statsManager.getWeeklyStats()
    }

    fun getDailyStats(): com.example.exercicephone.data.DailyStats {
        return statsManager.getTodayStats()
    }

    fun setSoundEnabled(enabled: Boolean) {
        dataManager.setSoundEnabled(enabled)
    }

    fun isSoundEnabled(): Boolean {
        return dataManager.isSoundEnabled()
    }

    fun setTimerSoundType(type: String) {
        dataManager.setTimerSoundType(type)
    }

    fun getTimerSoundType(): String {
        return dataManager.getTimerSoundType()
    }

    fun setVibrationEnabled(enabled: Boolean) {
        dataManager.setVibrationEnabled(enabled)
    }

    fun isVibrationEnabled(): Boolean {
        return dataManager.isVibrationEnabled()
    }

    fun setVibrationIntensity(intensity: String) {
        dataManager.setVibrationIntensity(intensity)
    }

    fun getVibrationIntensity(): String {
        return dataManager.getVibrationIntensity()
    }

    fun setVibrationCustomAmplitude(amplitude: Int) {
        dataManager.setVibrationCustomAmplitude(amplitude)
    }

    fun getVibrationCustomAmplitude(): Int {
        return dataManager.getVibrationCustomAmplitude()
    }

    fun setTheme(isDark: Boolean) {
        dataManager.setTheme(isDark)
    }

    fun isDarkTheme(): Boolean {
        return dataManager.isDarkTheme()
    }

    fun getUserMuscles(): List<UserMuscle> {
        return dataManager.getUserMuscles()
    }

    fun getUserMuscleByName(name: String): UserMuscle? {
        return dataManager.getUserMuscleByName(name)
    }

    fun updateMuscle(name: String, muscle: UserMuscle) {
        dataManager.updateMuscle(name, muscle)
    }

    fun addCustomMuscle(muscle: UserMuscle) {
        dataManager.addCustomMuscle(muscle)
    }

    fun deleteUserMuscle(name: String) {
        dataManager.deleteCustomMuscle(name)
    }

    fun saveCustomExercise(exercise: Exercise) {
        dataManager.saveCustomExercise(exercise)
    }

    fun getCustomExercises(): List<Exercise> {
        return dataManager.getCustomExercises()
    }

    fun deleteCustomExercise(name: String) {
        dataManager.deleteCustomExercise(name)
    }

    fun saveCustomSession(session: Session) {
        dataManager.saveCustomSession(session)
    }

    fun getCustomSessions(): List<Session> {
        return dataManager.getCustomSessions()
    }

    fun deleteCustomSession(id: String) {
        dataManager.deleteCustomSession(id)
    }

    /**
     * Récupère les sessions personnalisées pour un domaine
     */
    fun getCustomSessionsByDomain(domain: String): List<Session> {
        return dataManager.getCustomSessionsByDomain(domain)
    }

    // == GESTION DES PROJETS ===

    /**
     * Charge les projets depuis le DataManager
     */
    private fun loadProjects() {
        viewModelScope.launch {
            _projects.value = dataManager.getProjects()
        }
    }

    /**
     * Charge les statistiques pour tous les projets
     */
    private fun loadProjectStats() {
        viewModelScope.launch {
            // Uses the current _projects value, so a project saved but not yet published to that
            // flow gets no stats.
            val projects = _projects.value
            val stats = projects.map { project ->
                calculateProjectStats(project)
            }
            _projectStats.value = stats
        }
    }

    /**
     * Calcule les statistiques pour un projet spécifique
     */
    private fun calculateProjectStats(project: Project): ProjectStats {
        // All figures come from the project's stored sessions, whose durations are seconds and are
        // reported in whole minutes.
        val projectSessions = dataManager.getProjectSessions(project.id)

        // Aujourd'hui
        val sessionsToday = projectSessions.filter {
            // "Today" is decided by comparing the dd/MM/yyyy strings of the session and of now;
            // both formatters are rebuilt for every session.
            val sessionDate = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                .format(Date(it.getLong("timestamp")))
            val today = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                .format(Date())
            sessionDate == today
        }
        val timeSpentToday = sessionsToday.sumOf { it.getInt("duration") } / 60 // en minutes

        // Cette semaine
        val weekAgo = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000L)
        // This week means the last 7 × 24 hours before now, a rolling window rather than a
        // calendar week.
        val sessionsThisWeek = projectSessions.filter {
            it.getLong("timestamp") >= weekAgo
        }
        val timeSpentThisWeek = sessionsThisWeek.sumOf { it.getInt("duration") } / 60

        // Total
        val totalTimeSpent = projectSessions.sumOf { it.getInt("duration") } / 60
        val totalSessions = projectSessions.size
        // The average divides total seconds by the session count before converting to minutes; 0
        // sessions give 0.
        val averageSessionLength = if (totalSessions > 0) {
            (projectSessions.sumOf { it.getInt("duration") } / totalSessions) / 60
        } else 0

        // Progression hebdomadaire
        val weeklyProgress = if (project.weeklyGoalMinutes > 0) {
            // A fraction, not a percentage, and not capped: 90 minutes against a 120-minute goal
            // gives 0.75, and 180 gives 1.5.
            timeSpentThisWeek.toFloat() / project.weeklyGoalMinutes
        } else 0f

        return ProjectStats(
            project = project,
            todayMinutes = timeSpentToday,
            weekMinutes = timeSpentThisWeek,
            totalMinutes = totalTimeSpent,
            totalSessions = totalSessions,
            averageSessionLength = averageSessionLength,
            weeklyProgress = weeklyProgress
        )
    }

    /**
     * Récupère tous les projets
     */
    fun getProjects(): List<Project> {
        return _projects.value
    }

    /**
     * Récupère un projet par son ID
     */
    fun getProject(projectId: String): Project? {
        // Looks in the cached list, so a project is found only after loadProjects has published
        // it.
        return _projects.value.find { it.id == projectId }
    }

    /*
    * Crée un nouveau projet
     */
    fun createProject(project: Project) {
        dataManager.saveProject(project)
        loadProjects()
        loadProjectStats()
    }


    /**
     * Met à jour un projet existant
     */
    fun updateProject(project: Project) {
        dataManager.updateProject(project)
        loadProjects()
        loadProjectStats()
    }

    // === JOURNAL DE JOURNÉE ET AUDIO ===

    /**
     * Récupère l'entrée de journal d'aujourd'hui
     */
    fun getTodayJournalEntry(): JournalEntry? {
        return journalDataManager.getTodayEntry()
    }

    /**
     * Sauvegarde l'entrée de journal d'aujourd'hui
     */
    fun saveJournalEntry(entry: JournalEntry) {
        journalDataManager.saveTodayEntry(entry)
    }

    /**
     * Vérifie si une entrée de journal existe pour aujourd'hui
     */
    fun hasTodayJournalEntry(): Boolean {
        return journalDataManager.hasTodayEntry()
    }

    /**
     * Démarre l'enregistrement audio
     */
        fun startAudioRecording(): String? {
            // These audio and journal methods pass straight through to journalDataManager and keep
            // no state of their own.
            return journalDataManager.startAudioRecording()
        }

    /**
     * Arrête l'enregistrement audio
     */
    fun stopAudioRecording(): String? {
        return journalDataManager.stopAudioRecording()
    }

    /**
     * Supprime un fichier audio
     */
    fun deleteAudioFile(path: String) {
        journalDataManager.deleteAudioFile(path)
    }

    /**
     * Vérifie si l'enregistrement audio est en cours
     */
    fun isRecordingAudio(): Boolean {
        return journalDataManager.isCurrentlyRecording()
    }

    /**
     * Lit un fichier audio
     */
    fun playAudioFile(filePath: String, onComplete: (() -> Unit)? = null): Boolean {
        return journalDataManager.playAudioFile(filePath, onComplete)
    }

    /**
     * Arrête la lecture audio
     */
    fun stopAudioPlayback() {
        journalDataManager.stopAudioPlayback()
    }

    /**
     * Pause/Resume la lecture audio
     */
    fun pauseResumeAudioPlayback(): Boolean {
        return journalDataManager.pauseResumeAudioPlayback()
    }

    /**
     * Récupère la durée d'un fichier audio
     */
    fun getAudioDuration(filePath: String): Long {
        return journalDataManager.getAudioDuration(filePath)
    }

    /**
     * Récupère la position actuelle de lecture
     */
    fun getCurrentAudioPosition(): Long {
        return journalDataManager.getCurrentAudioPosition()
    }

    /**
     * Vérifie si la lecture audio est en cours
     */
    fun isCurrentlyPlaying(): Boolean {
        return journalDataManager.isCurrentlyPlaying()
    }

    /**
     * Récupère le JournalDataManager pour l'enregistrement audio
     */
    fun getJournalDataManager(): JournalDataManager {
        // Hands out the same manager instance the other journal methods use, so recording and
        // playback state are shared.
        return journalDataManager
    }

    /**
     * Supprime un projet
     */
    fun deleteProject(projectId: String) {
        dataManager.deleteProject(projectId)
        loadProjects()
        loadProjectStats()
    }

    /**
     * Ajoute une phase à un projet
     */
    fun addProjectPhase(projectId: String, phaseName: String) {
        val project = getProject(projectId) ?: return
        // The new phase's order is the current phase count, so phases are numbered 0, 1, 2 in the
        // order they are added.
        val newPhase = ProjectPhase(
            name = phaseName,
            projectId = projectId,
            order = project.phases.size
        )
        val updatedProject = project.copy(
            phases = project.phases + newPhase
        )
        // updateProject stores the copy and then reloads both projects and stats.
        updateProject(updatedProject)
    }

    /**
     * Met à jour le statut d'une phase
     */
    fun toggleProjectPhase(projectId: String, phaseId: String) {
        val project = getProject(projectId) ?: return
        // An unknown phaseId leaves every phase as it was, and the unchanged project is still
        // saved.
        val updatedPhases = project.phases.map { phase ->
            if (phase.id == phaseId) {
                phase.copy(isCompleted = !phase.isCompleted)
            } else phase
        }
        val updatedProject = project.copy(phases = updatedPhases)
        updateProject(updatedProject)
    }

    /**
     * Ajoute une tâche à une phase
     */
    fun addProjectTask(projectId: String, phaseId: String, taskName: String, estimatedMinutes: Int?) {
        val project = getProject(projectId) ?: return
        val updatedPhases = project.phases.map { phase ->
            if (phase.id == phaseId) {
                // Task order is the number of tasks already in that phase.
                val newTask = ProjectTask(
                    name = taskName,
                    phaseId = phaseId,
                    order = phase.tasks.size,
                    estimatedMinutes = estimatedMinutes
                )
                phase.copy(tasks = phase.tasks + newTask)
            } else phase
        }
        val updatedProject = project.copy(phases = updatedPhases)
        updateProject(updatedProject)
    }

    /**
     * Met à jour le statut d'une tâche
     */
    fun toggleProjectTask(projectId: String, taskId: String) {
        val project = getProject(projectId) ?: return
        // Every phase is scanned, so the task is toggled in whichever phase holds the id.
        val updatedPhases = project.phases.map { phase ->
            val updatedTasks = phase.tasks.map { task ->
                if (task.id == taskId) {
                    // completedAt is set to now when the task becomes complete and cleared to null
                    // when it is reopened.
                    task.copy(
                        isCompleted = !task.isCompleted,
                        completedAt = if (!task.isCompleted) System.currentTimeMillis() else null
                    )
                } else task
            }
            phase.copy(tasks = updatedTasks)
        }
        val updatedProject = project.copy(phases = updatedPhases)
        updateProject(updatedProject)
    }

    /**
     * Récupère les statistiques d'un projet
     */
    fun getProjectStats(projectId: String): ProjectStats? {
        // Reads the cached stats, so the result is null until loadProjectStats has produced an
        // entry for this project.
        return _projectStats.value.find { it.project.id == projectId }
    }

    /**
     * Récupère l'historique hebdomadaire pour un projet
     */
    fun getProjectWeeklyHistory(projectId: String): List<Pair<String, Int>> {
        // Totals minutes per weekday label over the last seven calendar days and returns them
        // Monday to Sunday, not in date order.
        val projectSessions = dataManager.getProjectSessions(projectId)
        val calendar = Calendar.getInstance()
        val today = calendar.time
        val dayNames = listOf("Lun", "Mar", "Mer", "Jeu", "Ven", "Sam", "Dim")

        // Créer une map pour stocker les minutes par jour
        val weekData = mutableMapOf<String, Int>()

        // Initialiser avec 0 pour tous les jours de la semaine (Lundi à Dimanche)
        // Calendar.DAY_OF_WEEK: SUNDAY=1, MONDAY=2, ..., SATURDAY=7
        // On veut ordonner de Lundi (index 0) à Dimanche (index 6)
        for (i in 6 downTo 0) {
            calendar.time = today
            calendar.add(Calendar.DAY_OF_YEAR, -i)

            // Convertir Calendar.DAY_OF_WEEK vers notre index
            // 1 (Dimanche) -> 6, 2 (Lundi) -> 0, 3 (Mardi) -> 1, etc.
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            // Maps Calendar numbers to a Monday-first index: Monday (2) becomes 0, Saturday (7)
            // becomes 5, Sunday (1) becomes 6. Seven consecutive days cover each weekday once, so
            // every label is seeded with 0.
            val dayIndex = if (dayOfWeek == Calendar.SUNDAY) 6 else dayOfWeek - 2

            if (dayIndex in 0..6) {
                weekData[dayNames[dayIndex]] = 0
            }
        }

        // Calculer les minutes par jour depuis les sessions
        val windowStart = Calendar.getInstance().apply {
            time = today
            add(Calendar.DAY_OF_YEAR, -6)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // calendar is reused for each session's timestamp, so the day index comes from the
        // session's own local day.
        projectSessions.forEach { session ->
            val sessionTime = session.getLong("timestamp")
            calendar.timeInMillis = sessionTime
            // The window covers calendar days, from the start of the day 6 days ago up to now.
            // Sessions with timestamps in the future are skipped.
            if (sessionTime >= windowStart && sessionTime <= today.time) {
                val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
                val dayIndex = if (dayOfWeek == Calendar.SUNDAY) 6 else dayOfWeek - 2

                if (dayIndex in 0..6) {
                    val dayName = dayNames[dayIndex]
                    // Each session is rounded down to whole minutes before it is added.
                    val minutes = session.getInt("duration") / 60
                    weekData[dayName] = weekData.getOrDefault(dayName, 0) + minutes
                }
            }
        }

        // Retourner dans l'ordre Lundi -> Dimanche
        return dayNames.map { day -> Pair(day, weekData[day] ?: 0) }
    }

    // Historique des routines
    /**
     * Récupère l'historique de complétion d'une routine
     */
    fun getRoutineCompletionHistory(routineId: String): RoutineCompletionHistory {
        return dataManager.getRoutineCompletionHistory(routineId)
    }

    /**
     * Retourne la date du jour au format ISO
     */
    fun getTodayDateISO(): String {
        // Uses the default locale; with yyyy-MM-dd the strings sort in date order, which
        // getRoutineHistory relies on when comparing them as text.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    /**
     * Uses a shield to record yesterday as completed. This happens only when yesterday was due and
     * missed, no shield is logged for yesterday, and the most recent due day before yesterday
     * (looking back up to 7 days) was completed. Any failed check returns without changing
     * anything.
     */
    fun useStreakShieldForRoutine(routineId: String) {
        // 1. Vérifier qu'on a un bouclier
        if (!dataManager.hasStreakShield(routineId)) {
            return
        }

        // 2. Récupérer la routine
        val routine = dataManager.getRoutines().find { it.id == routineId } ?: return
        val history = dataManager.getRoutineCompletionHistory(routineId)

        // 3. Date du jour et d'hier
        val todayISO = getTodayDateISO()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        val yesterdayISO = sdf.format(calendar.time)

        // 4. Vérifier qu'hier était un jour de session prévu
        val isYesterdayScheduled = when (routine.frequency) {
            Frequency.DAILY -> true
            Frequency.WEEKLY -> true
            Frequency.CUSTOM -> {
                // Here a CUSTOM routine with no scheduled days counts every day as due, whereas
                // getTodayRoutinesList leaves such routines out.
                if (routine.scheduledDays.isNullOrEmpty()) {
                    true
                } else {
                    val yesterdayDate = java.time.LocalDate.parse(yesterdayISO)
                    val dayOfWeek = yesterdayDate.dayOfWeek.value
                    // Turns the ISO weekday (Monday 1 to Sunday 7) into the Calendar number used
                    // in scheduledDays: Monday becomes 2, Saturday 7, and Sunday 7 % 7 + 1 = 1.
                    // Only numeric day strings are matched here.
                    val frenchDayIndex = (dayOfWeek % 7) + 1

                    routine.scheduledDays.contains(frenchDayIndex.toString())
                }
            }
        }

        if (!isYesterdayScheduled) return // Pas de session hier → rien à sauver

        // 5. Vérifier si hier n'a pas déjà été validé
        if (history.isCompletedOn(yesterdayISO)) return // Déjà fait

        // 5.1 Vérifier si le bouclier a déjà été utilisé pour HIER
        val lastUsedDate = dataManager.getShieldLastUsedDate(routineId)
        if (lastUsedDate == yesterdayISO) {
            return // Bouclier déjà utilisé pour hier
        }

        // 6. Trouver le DERNIER jour de session AVANT hier
        val yesterdayDate = java.time.LocalDate.parse(yesterdayISO)
        var lastSessionDateISO: String? = null

        // On cherche en reculant depuis la veille d'hier
        for (daysAgo in 1..7) {
            val checkDate = yesterdayDate.minusDays(daysAgo.toLong())
            val checkDateISO = checkDate.toString()

            // Vérifier si ce jour était planifié
            val wasScheduled = when (routine.frequency) {
                Frequency.DAILY -> true
                Frequency.WEEKLY -> true
                Frequency.CUSTOM -> {
                    if (routine.scheduledDays.isNullOrEmpty()) {
                        true
                    } else {
                        val dayOfWeek = checkDate.dayOfWeek.value
                        val frenchDayIndex = (dayOfWeek % 7) + 1

                        routine.scheduledDays.contains(frenchDayIndex.toString())
                    }
                }
            }

            if (wasScheduled) {
                lastSessionDateISO = checkDateISO
                break // On a trouvé la dernière session planifiée AVANT hier
            }
        }

        // 7. Si aucune session avant hier (routine très récente), on ne peut rien faire
        if (lastSessionDateISO == null) {
            return
        }

        // 8. Vérifier que le jour de session précédent a bien été validé
        val wasLastSessionCompleted = history.isCompletedOn(lastSessionDateISO)
        if (!wasLastSessionCompleted) return // Le jour précédent était aussi manqué → rien à faire

        // 9. 🎯 ON BRÛLE LE BOUCLIER ET ON VALIDE HIER !
        val shieldSaved = dataManager.useStreakShield(routineId)
        if (!shieldSaved) return // Erreur lors de la consommation

        // 10. Ajouter la complétion pour YESTERDAY
        dataManager.addRoutineCompletion(routineId, yesterdayISO)

        // 11. Recalculer le streak
        val updatedHistory = dataManager.getRoutineCompletionHistory(routineId)
        val newStreak = updatedHistory.calculateCurrentStreak(
            routine.frequency.name,
            routine.scheduledDays
        )

        // 12. Sauvegarder la routine
        val updatedRoutine = routine.copy(
            streak = newStreak,
            lastCompleted = Date()
        )
        // lastCompleted is set to now even though the completion recorded is yesterday's.
        dataManager.saveRoutine(updatedRoutine)

        // 13. STOCKER quand le bouclier a été utilisé
        dataManager.logShieldUsedForDate(routineId, yesterdayISO)

        // 14. Rafraîchir l'UI
        loadTodayRoutines()
        calculateHealthScore()
        dataManager.updateGlobalStreak()
    }


    fun getCoachSuggestions(): List<CoachSuggestion> {
        val suggestions = mutableListOf<CoachSuggestion>()
        // Reads the last published score rather than recomputing it, so it reflects the most
        // recent calculateHealthScore run.
        val healthScore = getHealthScore()
        // Every domain is scored afresh; on a tie, minByOrNull keeps the first in DomainType
        // declaration order.
        val weakestDomain = DomainType.values().minByOrNull { calculateDomainScore(it) }

        // A score of 80 or more adds no score-band suggestion.
        if (healthScore < 30) {
            suggestions.add(CoachSuggestion(
                id = "start_slow",
                title = "Commencez en douceur",
                description = "Votre score santé est bas. Commençons par une routine simple de 5 minutes par jour.",
                action = "Créer une routine starter",
                priority = CoachPriority.HIGH
            ))
        } else if (healthScore < 60) {
            suggestions.add(CoachSuggestion(
                id = "build_consistency",
                title = "Construisez la régularité",
                description = "Vous progressez ! Concentrez-vous sur la régularité plutôt que l'intensité.",
                action = "Voir les objectifs",
                priority = CoachPriority.MEDIUM
            ))
        } else if (healthScore < 80) {
            suggestions.add(CoachSuggestion(
                id = "optimize",
                title = "Optimisez vos performances",
                description = "Excellent travail ! Ajoutons de nouveaux défis.",
                action = "Nouveaux défis",
                priority = CoachPriority.LOW
            ))
        }

        // HEALTH always scores 0, so the lowest score found is at most 0 and the weakest domain
        // passes the below-50 check.
        weakestDomain?.let { domain ->
            if (calculateDomainScore(domain) < 50) {
                suggestions.add(CoachSuggestion(
                    id = "improve_${domain.id}",
                    title = "Améliorez votre ${domain.label}",
                    description = "C'est votre point faible actuel. Concentrons-nous dessus cette semaine.",
                    action = "Voir le domaine",
                    priority = CoachPriority.HIGH,
                    targetDomain = domain.id
                ))
            }
        }

        // Local hour from 0 to 23; hours outside 6–9, 12–13 and 20–22 add nothing here.
        val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        when (currentHour) {
            in 6..9 -> {
                // Treats as morning any uncompleted routine whose time text starts with 0 or 1, so
                // 07:30 and 10:00 qualify, as does 18:00; routines with no time never do.
                if (getTodayRoutines().any { (it.scheduledTime?.startsWith("0") == true || it.scheduledTime?.startsWith("1") == true) && !it.isCompleted }) {
                    suggestions.add(CoachSuggestion(
                        id = "morning_routine",
                        title = "Routine matinale",
                        description = "C'est le moment idéal pour votre routine du matin !",
                        action = "Commencer",
                        priority = CoachPriority.HIGH
                    ))
                }
            }
            in 12..13 -> {
                suggestions.add(CoachSuggestion(
                    id = "lunch_break",
                    title = "Pause déjeuner active",
                    description = "Profitez de la pause pour une marche ou des étirements.",
                    action = "5 min d'étirements",
                    priority = CoachPriority.MEDIUM
                ))
            }
            in 20..22 -> {
                // The evening reminder appears only when no last-night sleep record is returned.
                if (getLastNightSleep() == null) {
                    suggestions.add(CoachSuggestion(
                        id = "prepare_sleep",
                        title = "Préparez votre sommeil",
                        description = "Il est temps de ralentir pour une bonne nuit.",
                        action = "Routine du soir",
                        priority = CoachPriority.HIGH
                    ))
                }
            }
        }

        // Sorted by the declaration order of the CoachPriority values.
        return suggestions.sortedBy { it.priority }
    }


    /**
     * Charge les données historiques pour une période
     */
    fun loadHistoryData(days: Int = 30) {
        // Errors are logged and leave the previous history in place; the loading flag is cleared
        // in finally either way.
        viewModelScope.launch {
            _isLoadingHistory.value = true
            try {
                val historyData = dataManager.getHistoryForDays(days)
                _historyData.value = historyData
            } catch (e: Exception) {
                Log.e("HealthViewModel", "Erreur chargement historique", e)
            } finally {
                _isLoadingHistory.value = false
            }
        }
    }

    /**
     * Sélectionne une date spécifique pour affichage détaillé
     */
    fun selectDate(date: Date) {
        _selectedDate.value = date
    }

    /**
     * Récupère les données pour une date spécifique
     */
    fun getDataForDate(dateString: String): DayAggregate? {
        // The loaded history is checked first; a date outside it is aggregated on demand from
        // storage, and that result is not cached.
        return _historyData.value[dateString] ?: dataManager.aggregateDataForDate(dateString)
    }

    /**
     * Récupère les activités pour une date
     */
    fun getActivitiesForDate(dateString: String): List<Activity> {
        return dataManager.getActivitiesForDate(dateString)
    }

    /**
     * Récupère le journal pour une date
     */
    fun getJournalForDate(dateString: String): JournalEntry? {
        return dataManager.getJournalForDate(dateString)
    }

    /**
     * Récupère les données de sommeil pour une date
     */
    fun getSleepForDate(dateString: String): SleepData? {
        return dataManager.getSleepForDate(dateString)
    }

    /**
     * Récupère les sessions de travail pour une date
     */
    fun getFocusSessionsForDate(dateString: String): List<WorkSession> {
        return dataManager.getFocusSessionsForDate(dateString)
    }

    /**
     * Ajoute une session de focus passée (pour correction/ajout)
     */
    fun logPastFocusSession(
        projectId: String,
        startTime: Long,
        durationMinutes: Int,
        notes: String? = null
    ) {
        val project = _projects.value.find { it.id == projectId }
        // A session for a project missing from the cache is stored with the task name Sans nom.
        val projectName = project?.name ?: "Sans nom"

        // durationMinutes are stored as seconds, with mode deep and the caller's start time as the
        // timestamp.
        dataManager.saveWorkSessionWithTimestamp(
            duration = durationMinutes * 60,
            task = projectName,
            mode = "deep",
            projectId = projectId,
            timestamp = startTime
        )

        // Recharger les stats
        loadProjectStats()
        // Reloads with the default 30 days, whatever range was loaded last.
        loadHistoryData() // Recharger l'historique
    }

    /**
     * Rafraîchit les données historiques
     */
    fun refreshHistoryData() {
        loadHistoryData()
    }

    /**
     * Calcule des statistiques agrégées pour une période
     */
    fun getStatsForPeriod(startDate: Date, endDate: Date): Map<String, Any> {
        val data = dataManager.getAggregatedDataForDateRange(startDate, endDate)

        val totalActivities = data.values.sumOf { it.totalActivities }
        val totalFocusMinutes = data.values.sumOf { it.totalFocusMinutes }
        // Mean of the non-null mood levels; averaging an empty list gives NaN, which is replaced
        // by 0.0.
        val averageMood = data.values.mapNotNull { it.moodLevel }.average().takeIf { !it.isNaN() } ?: 0.0
        val daysWithPhysical = data.values.count { it.hasPhysical }
        val daysWithMental = data.values.count { it.hasMental }
        val daysWithGoodSleep = data.values.count { it.hasGoodSleep }

        // totalDays is the number of entries DataManager returned for the range.
        return mapOf(
            "totalActivities" to totalActivities,
            "totalFocusMinutes" to totalFocusMinutes,
            "averageMood" to averageMood,
            "daysWithPhysical" to daysWithPhysical,
            "daysWithMental" to daysWithMental,
            "daysWithGoodSleep" to daysWithGoodSleep,
            "totalDays" to data.size
        )
    }

    /**
     * Génère l'historique filtré par date de première utilisation
     */
    fun getRoutineHistory(daysCount: Int = 30): List<DayHistoryGroup> {
        // Builds one group per day, from today backward, stopping at the earliest completion of
        // any routine; each group lists the routines that were due that day and already in use.
        val allRoutines = dataManager.getRoutines()
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val displayFormat = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())

        // Date système actuelle
        val systemToday = calendar.time

        // 📅 Stocker la première date d'utilisation pour chaque routine
        val routineFirstUseDate = mutableMapOf<String, String?>()

        // 🔍 Remplir la map avec les premières dates d'utilisation
        allRoutines.forEach { routine ->
            val history = dataManager.getRoutineCompletionHistory(routine.id)
            // ISO dates sort as text in date order, so minOrNull gives the earliest completion.
            val firstCompletionDate = history.completions.minOrNull()
            routineFirstUseDate[routine.id] = firstCompletionDate
        }

        // 📅 Trouver la date minimale globale (première utilisation toutes routines confondues)
        val globalMinDate = routineFirstUseDate.values.filterNotNull().minOrNull()

        // Si aucune habitude, retourner liste vide
        if (globalMinDate == null) {
            // No routine has ever been completed, so there is no start date and the history is
            // empty.
            return emptyList()
        }

        val history = mutableListOf<DayHistoryGroup>()

        for (i in 0 until daysCount) {
            calendar.time = systemToday
            calendar.add(Calendar.DAY_OF_YEAR, -i)
            val date = calendar.time
            // Comparing ISO date strings stops the loop at the first day before globalMinDate, so
            // a routine first done 10 days ago with daysCount 30 yields 11 groups.
            val dateISO = sdf.format(date)

            // ⚠️ CONTRÔLE ULTIME : Ne pas afficher avant la date minimale globale
            if (dateISO < globalMinDate) break

            // Calendar number of that day (1 is Sunday); CUSTOM routines match only when
            // scheduledDays holds this numeric string.
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK).toString()

            // Filtrer les routines prévues
            val routinesForDate = allRoutines.filter { routine ->
                // 1. Vérifier la date de première utilisation
                val creationDate = routineFirstUseDate[routine.id]

                // Si aucune date (jamais utilisée), ne PAS l'afficher
                if (creationDate == null) {
                    return@filter false
                }

                // Ne pas afficher une routine avant sa première utilisation
                if (dateISO < creationDate) {
                    return@filter false
                }

                // 2. Vérifier la fréquence
                when (routine.frequency) {
                    Frequency.DAILY -> true
                    Frequency.WEEKLY -> true
                    Frequency.CUSTOM ->
                        routine.scheduledDays?.contains(dayOfWeek) ?: false
                }
            }

            val items = routinesForDate.map { routine ->
                val isCompleted = dataManager.getRoutineCompletionHistory(routine.id)
                    .isCompletedOn(dateISO)
                // shieldUsed is set to false for every item.
                val usedShield = false

                RoutineCompletionItem(
                    id = routine.id,
                    name = routine.name,
                    scheduledTime = routine.scheduledTime,
                    category = routine.category,
                    exerciseCount = routine.exercises.size,
                    duration = routine.getTotalDuration(),
                    isCompleted = isCompleted,
                    shieldUsed = usedShield,
                    createdByAI = routine.createdByAI
                )
            }

            val completed = items.count { it.isCompleted }
            val total = items.size
            // Rounded-down percentage, so 3 of 4 gives 75; a day with no due routines scores 100.
            val rigorScore = if (total > 0) (completed * 100 / total) else 100

            val label = displayFormat.format(date)

            // Groups come out newest first; i is 0 for today and 1 for yesterday.
            history.add(
                DayHistoryGroup(
                    date = date,
                    formattedDate = label,
                    isToday = (i == 0),
                    isYesterday = (i == 1),
                    routines = items.sortedWith(compareBy { it.scheduledTime }),
                    rigorPercent = rigorScore,
                    completedCount = completed,
                    totalCount = total
                )
            )
        }

        return history
    }

    // ==================== IMPORT D'ACTIVITÉ ====================

    internal var _importedActivity: ImportedActivity? = null

    /**
     * Stocke l'activité importée en attente de création
     */
    fun setImportedActivity(activity: ImportedActivity) {
        // A single pending import is held in memory; setting a new one replaces it, and
        // cancelImport clears it.
        _importedActivity = activity
    }

    /**
     * Récupère l'activité importée en attente
     */
    fun getImportedActivity(): ImportedActivity? {
        return _importedActivity
    }

    /**
     * Annule l'import
     */
    fun cancelImport() {
        _importedActivity = null
    }

    // ==================== STATS MANAGER ====================

    private inner class StatsManager(private val dataManager: DataManager) {

        /**
         * As an inner class, StatsManager reaches the outer getRoutineCompletionHistory from
         * wasCompletedToday. Weekly minutes are the week's session seconds cut to whole minutes.
         */
        fun getWeeklyStats(): WeeklyStats {
            val weekSessions = dataManager.getWeekWorkSessions()
            val totalMinutes = weekSessions.sumOf { it.getInt("duration") } / 60

            return WeeklyStats(
                totalMinutes = totalMinutes,
                completionRate = calculateCompletionRate(),
                progressVsLastWeek = calculateWeeklyProgress()
            )
        }

        fun getTodayStats(): DailyStats {
            val todayActivities = dataManager.getTodayWorkSessions()
            val totalMinutes = todayActivities.sumOf { it.getInt("duration") } / 60
            // Counts every stored routine completed today, including ones not due today, using the
            // private check below.
            val routines = dataManager.getRoutines()
                .count { wasCompletedToday(it) }

            return DailyStats(
                totalMinutes = totalMinutes,
                completedRoutines = routines
            )
        }

        private fun calculateCompletionRate(): Float {
            return 80f // Valeur fixe
        }

        private fun calculateWeeklyProgress(): Float {
            return 10f // Valeur fixe
        }

        private fun wasCompletedToday(routine: Routine): Boolean {
            val todayISO = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            val history = getRoutineCompletionHistory(routine.id)
            return history.isCompletedOn(todayISO)
        }
    }

}
