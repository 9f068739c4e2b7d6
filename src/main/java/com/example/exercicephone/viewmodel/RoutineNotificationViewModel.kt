/*
 * Exposes routine reminder scheduling to the UI as observable state and hands every change to the
 * instance returned by RoutineNotificationManager.getInstance. Each public action launches a
 * coroutine in viewModelScope and calls the manager. Most actions then start a fresh load that
 * replaces the notificationConfigs list. Failures become a French message in errorMessage instead
 * of being thrown. One shared isLoading flag is set and reset by several actions, and the daily,
 * weekday, weekend and custom helpers all go through scheduleNotification with a fixed recurrence
 * type. A top-level extension seeds disabled default configs for routines that have none yet.
 */
package com.example.exercicephone.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.RoutineNotificationManager
import com.example.exercicephone.data.RoutineNotificationManager.RecurrenceType
import com.example.exercicephone.data.RoutineNotificationManager.ScheduledTime
import com.example.exercicephone.data.SimpleRoutineNotificationManager
import com.example.exercicephone.data.WeekDays
import java.util.Calendar

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel pour la gestion des notifications de routines
 */
class RoutineNotificationViewModel(private val context: Context) : ViewModel() {

    /** Hands the Context to the view model: viewModel(factory = RoutineNotificationViewModel.Factory(context)). */
    class Factory(private val context: Context) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create always builds a RoutineNotificationViewModel,
         * whatever modelClass asks for. It passes the application context, so the view model holds
         * no Activity context.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            RoutineNotificationViewModel(context.applicationContext) as T
    }

    /**
     * Every read and write of notification configs below goes through this manager instance.
     */
    private val notificationManager = RoutineNotificationManager.getInstance(context)
    private val simpleManager = SimpleRoutineNotificationManager(context)

    // États de l'UI
    private val _notificationConfigs = MutableStateFlow<List<RoutineNotificationManager.RoutineNotificationConfig>>(emptyList())
    /**
     * Read-only view of the last list loaded from the manager. Each load replaces it as a whole,
     * and it keeps its previous value when a load fails.
     */
    val notificationConfigs: StateFlow<List<RoutineNotificationManager.RoutineNotificationConfig>> = _notificationConfigs.asStateFlow()

    /**
     * Starts false until the init block queries the manager, and changes only when
     * checkNotificationPermission runs again, for example through refresh.
     */
    private val _hasNotificationPermission = MutableStateFlow(false)
    val hasNotificationPermission: StateFlow<Boolean> = _hasNotificationPermission.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Null means there is no error to show. Actions set it on failure, and clearErrorMessage or a
     * later successful step resets it.
     */
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    init {
        // Vérifier les permissions au démarrage
        checkNotificationPermission()
        // The load runs asynchronously, so notificationConfigs is still empty right after
        // construction until the launched coroutine finishes.
        loadNotificationConfigs()
    }

    /**
     * Vérifie si les notifications sont autorisées
     */
    fun checkNotificationPermission() {
        _hasNotificationPermission.value = notificationManager.hasNotificationPermission()
    }

    /**
     * Charge toutes les configurations de notification
     */
    private fun loadNotificationConfigs() {
        // Runs in its own coroutine, so callers do not wait for the reload. Their own finally
        // block may set isLoading to false before this coroutine sets it to true again.
        viewModelScope.launch {
            try {
                _isLoading.value = true
                val configs = notificationManager.getAllNotificationConfigs()
                _notificationConfigs.value = configs
            } catch (e: Exception) {
                _errorMessage.value = "Erreur lors du chargement des notifications: ${e.message}"
            } finally {
                // Reset in finally so the flag clears after both success and failure.
                _isLoading.value = false
            }
        }
    }

    /**
     * Programme une notification pour une routine
     */
    fun scheduleNotification(
        routine: Routine,
        hour: Int,
        minute: Int,
        recurrenceType: RecurrenceType,
        customDays: List<Int> = emptyList()
    ) {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                // Clears any earlier error before the attempt, so a stale message does not stay
                // after a new try.
                _errorMessage.value = null

                // New configs are always created enabled. Hour and minute pass through unchecked,
                // and customDays stays empty unless the caller supplies days.
                val config = RoutineNotificationManager.RoutineNotificationConfig(
                    routineId = routine.id,
                    routineName = routine.name,
                    isEnabled = true,
                    scheduledTime = ScheduledTime(hour, minute),
                    recurrenceType = recurrenceType,
                    customDays = customDays
                )

                notificationManager.scheduleRoutineNotification(config)
                // Re-reading from the manager, instead of editing the list locally, keeps
                // notificationConfigs matching what the manager stored.
                loadNotificationConfigs() // Recharger la liste

            } catch (e: Exception) {
                _errorMessage.value = "Erreur lors de la programmation: ${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Annule une notification pour une routine
     */
    fun cancelNotification(routineId: String) {
        // Unlike scheduleNotification, this does not clear errorMessage first, so an earlier error
        // stays visible unless a new one replaces it.
        viewModelScope.launch {
            try {
                _isLoading.value = true
                notificationManager.cancelRoutineNotification(routineId)
                loadNotificationConfigs() // Recharger la liste

            } catch (e: Exception) {
                _errorMessage.value = "Erreur lors de l'annulation: ${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Active/désactive une notification sans la supprimer
     */
    fun toggleNotification(routineId: String, enabled: Boolean) {
        // Toggling never touches isLoading and does not clear an earlier error. It only reports a
        // new one.
        viewModelScope.launch {
            try {
                notificationManager.setNotificationEnabled(routineId, enabled)
                loadNotificationConfigs() // Recharger la liste

            } catch (e: Exception) {
                _errorMessage.value = "Erreur lors de la modification: ${e.message}"
            }
        }
    }

    /**
     * Programme automatiquement une notification depuis l'horaire de la feuille de route
     */
    fun enableNotificationFromRoutinePlanning(routine: Routine) {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                _errorMessage.value = null

                // A null or blank scheduledTime stops here with a message. return@launch leaves
                // the coroutine, but the finally block still runs.
                if (routine.scheduledTime.isNullOrBlank()) {
                    _errorMessage.value = "Cette routine n'a pas d'horaire programmé"
                    _isLoading.value = false
                    return@launch
                }

                // The manager reports failure as false instead of throwing, so that case gets its
                // own message, separate from the exception branch.
                val success = notificationManager.scheduleFromRoutinePlanning(routine)

                if (success) {
                    loadNotificationConfigs()
                    _errorMessage.value = null
                } else {
                    _errorMessage.value = "Impossible de programmer la notification. Vérifiez le planning de la routine."
                }

            } catch (e: Exception) {
                _errorMessage.value = "Erreur lors de la programmation: ${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Programme un rappel quotidien à une heure fixe
     */
    fun scheduleDailyReminder(routine: Routine, hour: Int, minute: Int) {
        // Uses DAILY with the default empty customDays list.
        scheduleNotification(
            routine = routine,
            hour = hour,
            minute = minute,
            recurrenceType = RecurrenceType.DAILY
        )
    }

    /**
     * Programme un rappel en semaine seulement
     */
    fun scheduleWeekdayReminder(routine: Routine, hour: Int, minute: Int) {
        // Uses CUSTOM with the WeekDays.WEEKDAYS list, which getRecurrenceText recognises by
        // equality and shows as "Lun-Ven".
        scheduleNotification(
            routine = routine,
            hour = hour,
            minute = minute,
            recurrenceType = RecurrenceType.CUSTOM,
            customDays = WeekDays.WEEKDAYS
        )
    }

    /**
     * Programme un rappel le weekend
     */
    fun scheduleWeekendReminder(routine: Routine, hour: Int, minute: Int) {
        // Same as the weekday helper but with WeekDays.WEEKEND, which getRecurrenceText shows as
        // "Weekend".
        scheduleNotification(
            routine = routine,
            hour = hour,
            minute = minute,
            recurrenceType = RecurrenceType.CUSTOM,
            customDays = WeekDays.WEEKEND
        )
    }

    /**
     * Programme un rappel personnalisé
     */
    fun scheduleCustomReminder(
        routine: Routine,
        hour: Int,
        minute: Int,
        selectedDays: List<Int>
    ) {
        // selectedDays passes through as given. An empty list yields a CUSTOM config that
        // getRecurrenceText labels "Personnalisé".
        scheduleNotification(
            routine = routine,
            hour = hour,
            minute = minute,
            recurrenceType = RecurrenceType.CUSTOM,
            customDays = selectedDays
        )
    }

    /**
     * Obtient la configuration d'une routine spécifique
     */
    fun getNotificationConfigForRoutine(routineId: String): RoutineNotificationManager.RoutineNotificationConfig? {
        // Searches the in-memory snapshot, not the manager, so the result reflects the last
        // finished load. If ids repeat, find returns the first match.
        return _notificationConfigs.value.find { it.routineId == routineId }
    }

    /**
     * Vérifie si une routine a une notification activée
     */
    fun isNotificationEnabled(routineId: String): Boolean {
        // A routine with no loaded config counts as disabled.
        return getNotificationConfigForRoutine(routineId)?.isEnabled ?: false
    }

    /**
     * Obtient le texte descriptif de la récurrence
     */
    fun getRecurrenceText(config: RoutineNotificationManager.RoutineNotificationConfig): String {
        return when (config.recurrenceType) {
            RecurrenceType.ONCE -> "Une seule fois"
            RecurrenceType.DAILY -> "Tous les jours"
            RecurrenceType.WEEKLY -> "Chaque semaine"
            RecurrenceType.CUSTOM -> {
                when {
                    config.customDays.isEmpty() -> "Personnalisé"
                    // List equality compares both the elements and their order. The same days in a
                    // different order fall through to the joined short names from getDayShortName.
                    config.customDays == WeekDays.WEEKDAYS -> "Lun-Ven"
                    config.customDays == WeekDays.WEEKEND -> "Weekend"
                    else -> config.customDays.joinToString(", ") { WeekDays.getDayShortName(it) }
                }
            }
        }
    }

    /**
     * Efface tous les messages d'erreur
     */
    fun clearErrorMessage() {
        _errorMessage.value = null
    }

    /**
     * Actualise les données
     */
    fun refresh() {
        // The permission is re-checked synchronously first, and then the config list reloads in
        // the background.
        checkNotificationPermission()
        loadNotificationConfigs()
    }

    /**
     * Nettoie les notifications anciennes
     */
    fun cleanupOldNotifications() {
        viewModelScope.launch {
            try {
                // The list is reloaded afterwards, so the UI state follows whatever the cleanup
                // changed.
                notificationManager.cleanupOldNotifications()
                loadNotificationConfigs()
            } catch (e: Exception) {
                _errorMessage.value = "Erreur lors du nettoyage: ${e.message}"
            }
        }
    }

    /**
     * Force un test immédiat de notification
     */
    fun testNotificationNow(routine: Routine) {
        viewModelScope.launch {
            try {
                notificationManager.testNotificationNow(routine)
                // A successful test clears any earlier error, but it does not reload configs or
                // touch isLoading.
                _errorMessage.value = null

            } catch (e: Exception) {
                _errorMessage.value = "Erreur lors du test: ${e.message}"
            }
        }
    }
}

/**
 * ViewModel extension function for setting up routine notifications
 */
fun ViewModel.setupRoutineNotifications(
    context: Context,
    routines: List<Routine>,
    defaultHour: Int = 7,
    defaultMinute: Int = 0
) {
    // Works on any ViewModel through its viewModelScope. There is no try/catch here, so an
    // exception from the manager ends the loop for the remaining routines.
    viewModelScope.launch {
        val notificationManager = RoutineNotificationManager.getInstance(context)
        
        routines.forEach { routine ->
            val existingConfig = notificationManager.getNotificationConfig(routine.id)
            // Only routines without a stored config get a new one, so an existing config for a
            // routine is left as it is.
            if (existingConfig == null) {
                // Maps each routine Frequency onto the RecurrenceType of the same name.
                val recurrenceType = when (routine.frequency) {
                    com.example.exercicephone.data.Frequency.DAILY -> RoutineNotificationManager.RecurrenceType.DAILY
                    com.example.exercicephone.data.Frequency.WEEKLY -> RoutineNotificationManager.RecurrenceType.WEEKLY
                    com.example.exercicephone.data.Frequency.CUSTOM -> RoutineNotificationManager.RecurrenceType.CUSTOM
                }
                
                // Seeded configs are disabled and use the default time, 7:00 unless overridden.
                // Day names are lowercased and matched in French or English, unknown names are
                // dropped, and a null list gives no days. For example, ["Lundi", "friday", "x"]
                // becomes [Calendar.MONDAY, Calendar.FRIDAY].
                val config = RoutineNotificationManager.RoutineNotificationConfig(
                    routineId = routine.id,
                    routineName = routine.name,
                    isEnabled = false,
                    recurrenceType = recurrenceType,
                    scheduledTime = RoutineNotificationManager.ScheduledTime(defaultHour, defaultMinute),
                    customDays = routine.scheduledDays?.mapNotNull { day ->
                        when (day.lowercase()) {
                            "lundi", "monday" -> Calendar.MONDAY
                            "mardi", "tuesday" -> Calendar.TUESDAY
                            "mercredi", "wednesday" -> Calendar.WEDNESDAY
                            "jeudi", "thursday" -> Calendar.THURSDAY
                            "vendredi", "friday" -> Calendar.FRIDAY
                            "samedi", "saturday" -> Calendar.SATURDAY
                            "dimanche", "sunday" -> Calendar.SUNDAY
                            else -> null
                        }
                    } ?: emptyList()
                )
                
                // The disabled config goes through the same scheduling call that is used for
                // enabled ones.
                notificationManager.scheduleRoutineNotification(config)
            }
        }
    }
}
