/*
 * Tracks how long each enabled tracked app stays in use and turns long enough sessions into
 * activities that wait for the user to validate them. A caller starts a session when an app comes
 * to the foreground and stops it when the app leaves; stopping keeps an in-memory record, persists
 * the activity as JSON in a private preferences file and posts a notification. Open sessions live
 * in a package-keyed StateFlow map that is replaced by a new map on each change, so observers see
 * immutable snapshots. One shared instance per process holds this state.
 */
package com.example.exercicephone.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import com.example.exercicephone.MainActivity
import com.example.exercicephone.R
import com.example.exercicephone.data.models.ActivityType
import com.example.exercicephone.data.models.AppCategory
import com.example.exercicephone.data.models.DetectedActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ActivitySessionManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "ActivitySessionManager"

        /**
         * Volatile so a thread that skips the lock still sees a fully built instance once another
         * thread has published it.
         */
        @Volatile
        private var INSTANCE: ActivitySessionManager? = null

        /**
         * Double-checked locking: the second null test inside the lock stops two threads that both
         * saw null from each building an instance. The application context is kept, so a passed
         * Activity is not held for the process lifetime.
         */
        fun getInstance(context: Context): ActivitySessionManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ActivitySessionManager(
                    context.applicationContext
                ).also {
                    INSTANCE = it
                    Log.d(TAG, "SessionManager singleton created")
                }
            }
        }
        private const val KEY_PENDING_ACTIVITIES = "activities_list"
        private const val PREFS_NAME = "pending_activities"
    }

    /**
     * Source of the tracked-app list that startSession checks against.
     */
    private val prefsManager = AppPreferencesManager(context)
    /**
     * Pending activities are stored apart from prefsManager, as one JSON array under
     * KEY_PENDING_ACTIVITIES.
     */
    private val pendingPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    // État interne des sessions actives
    private val _activeSessions = MutableStateFlow<Map<String, ActiveSession>>(emptyMap())
    val activeSessions: StateFlow<Map<String, ActiveSession>> = _activeSessions.asStateFlow()

    // État interne des sessions terminées (pour référence)
    private val _completedSessions = MutableStateFlow<List<DetectedActivity>>(emptyList())
    val completedSessions: StateFlow<List<DetectedActivity>> = _completedSessions.asStateFlow()

    // Méthode pour créer une session active quand l'app est lancée
    fun startSession(packageName: String) {
        Log.d(TAG, "Starting session for package: $packageName")

        // Vérifions que l'app est bien suivie
        val trackedApps = getTrackedAppsMap()
        if (!trackedApps.containsKey(packageName)) {
            Log.w(TAG, "Package $packageName not in tracked apps")
            return
        }

        // Créer une nouvelle session
        val (appName, activityType) = trackedApps[packageName]!!
        val newSession = ActiveSession(
            packageName = packageName,
            appName = appName,
            activityType = activityType,
            startTime = System.currentTimeMillis()
        )

        // Ajouter à nos sessions actives
        val currentSessions = _activeSessions.value.toMutableMap()
        currentSessions[packageName] = newSession
        _activeSessions.value = currentSessions

        Log.d(TAG, "Session started for $appName ($packageName)")
    }

    // Méthode pour terminer une session quand l'app n'est plus utilisée
    fun stopSession(packageName: String): DetectedActivity? {
        // The session is removed before its duration is checked, so a session under 30 seconds is
        // dropped for good and not kept open.
        val currentSessions = _activeSessions.value.toMutableMap()
        val session = currentSessions.remove(packageName)
        _activeSessions.value = currentSessions

        return if (session != null) {
            val durationSeconds = session.getDurationSeconds()
            val durationMinutes = session.getDurationMinutes()

            // Sessions under 30 seconds return null with no save, notification or record. At 30
            // seconds or more the minute count may still be 0.
            if (durationSeconds >= 30) { // Au moins 30 secondes
                val activity = DetectedActivity(
                    name = getActivityName(session.activityType),
                    type = session.activityType,
                    duration = durationMinutes, // Peut être 0 si < 1 minute
                    source = session.appName,
                    emoji = getActivityEmoji(session.activityType)
                )

                // Sauvegarder pour validation
                savePendingActivity(activity)
                _completedSessions.value = _completedSessions.value + activity

                // Envoyer une notification pour informer l'utilisateur
                val durationDisplay = if (durationMinutes > 0) "${durationMinutes}min" else "${durationSeconds}s"
                showSessionCompletedNotification(session.appName, durationDisplay)

                Log.d(TAG, "Session stopped after $durationSeconds seconds - saved for validation")

                activity
            } else {
                Log.d(TAG, "Session too short (<30s), ignoring: $durationSeconds seconds")
                null
            }
        } else {
            null
        }
    }

    // Méthode pour mettre à jour une session
    fun updateSession(packageName: String) {
        val currentSessions = _activeSessions.value.toMutableMap()
        currentSessions[packageName]?.let { session ->
            session.lastUpdateTime = System.currentTimeMillis()
            currentSessions[packageName] = session
            _activeSessions.value = currentSessions
        }
    }

    // Méthode pour obtenir une session active
    fun getActiveSession(packageName: String): ActiveSession? {
        return _activeSessions.value[packageName]
    }

    // Méthode pour vérifier si une session est active
    fun hasActiveSession(packageName: String): Boolean {
        return _activeSessions.value.containsKey(packageName)
    }

    // Méthode pour obtenir toutes les sessions actives
    fun getAllActiveSessions(): List<ActiveSession> {
        return _activeSessions.value.values.toList()
    }

    // Méthode pour vider les sessions terminées (si besoin)
    fun clearCompletedSessions() {
        _completedSessions.value = emptyList()
    }

    // Méthodes utilitaires pour mapper les activités
    private fun mapCategoryToActivityType(category: AppCategory, appName: String): ActivityType {
        return when (category) {
            AppCategory.PHYSICAL -> {
                when {
                    appName.contains("run", ignoreCase = true) -> ActivityType.RUNNING
                    appName.contains("yoga", ignoreCase = true) -> ActivityType.YOGA
                    appName.contains("swim", ignoreCase = true) -> ActivityType.SWIMMING
                    appName.contains("bike", ignoreCase = true) ||
                            appName.contains("cycling", ignoreCase = true) -> ActivityType.CYCLING
                    appName.contains("walk", ignoreCase = true) -> ActivityType.WALKING
                    else -> ActivityType.WORKOUT
                }
            }
            AppCategory.MENTAL -> {
                when {
                    appName.contains("meditation", ignoreCase = true) ||
                            appName.contains("meditate", ignoreCase = true) -> ActivityType.MEDITATION
                    appName.contains("breath", ignoreCase = true) -> ActivityType.BREATHING
                    appName.contains("calm", ignoreCase = true) ||
                            appName.contains("headspace", ignoreCase = true) -> ActivityType.MEDITATION
                    else -> ActivityType.MEDITATION
                }
            }
            else -> ActivityType.WORKOUT
        }
    }

    /**
     * The when has no else, so adding an ActivityType constant stops compilation until it gets a
     * name here and an emoji below.
     */
    private fun getActivityName(activityType: ActivityType): String {
        return when (activityType) {
            ActivityType.RUNNING -> "Course à pied"
            ActivityType.WORKOUT -> "Entraînement"
            ActivityType.YOGA -> "Yoga"
            ActivityType.TENNIS -> "Tennis"
            ActivityType.MEDITATION -> "Méditation"
            ActivityType.BREATHING -> "Respiration"
            ActivityType.WALKING -> "Marche"
            ActivityType.CYCLING -> "Vélo"
            ActivityType.SWIMMING -> "Natation"
        }
    }

    /**
     * Returns a fixed escaped string per type, stored as the activity's emoji.
     */
    private fun getActivityEmoji(activityType: ActivityType): String {
        return when (activityType) {
            ActivityType.RUNNING -> "\ud83c\udfc3"
            ActivityType.WORKOUT -> "\ud83d\udcaa"
            ActivityType.YOGA -> "\ud83e\uddd8"
            ActivityType.TENNIS -> "\ud83c\udfbe"
            ActivityType.MEDITATION -> "\ud83e\uddd8\u200d\u2642\ufe0f"
            ActivityType.BREATHING -> "\ud83c\udf2c\ufe0f"
            ActivityType.WALKING -> "\ud83d\udeb6"
            ActivityType.CYCLING -> "\ud83d\udeb4"
            ActivityType.SWIMMING -> "\ud83c\udfca"
        }
    }

    private fun showSessionCompletedNotification(appName: String, duration: String) {
        // Récupérer le NotificationManager
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Créer un canal de notification pour les sessions terminées
        val channel = NotificationChannel(
            "session_completed",
            "Sessions terminées",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Notifications pour les sessions d'activité terminées"
        }

        // Enregistrer le canal
        notificationManager.createNotificationChannel(channel)

        // Créer l'Intent pour ouvrir l'app
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK
            // opens MainActivity in a fresh task instead of on top of an existing one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("deepLinkRoute", "activities")
        }
        // Request code 0 is shared by every notification. With FLAG_UPDATE_CURRENT they all reuse
        // one PendingIntent, whose extras are refreshed on each call.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Construire la notification
        val notification = NotificationCompat.Builder(context, "session_completed")
            .setContentTitle("Session $appName terminée")
            .setContentText("Durée: $duration - À valider dans ExercicePhone")
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true) // Fermée au clic
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        // Envoyer la notification
        notificationManager.notify(System.currentTimeMillis().toInt(), notification)
    }

    /**
     * Read-modify-write of the whole list: loads the stored array, appends and writes it all back.
     * apply() returns before the write reaches disk.
     */
    private fun savePendingActivity(activity: DetectedActivity) {
        val currentActivities = getPendingActivities().toMutableList()
        currentActivities.add(activity)

        val json = gson.toJson(currentActivities)
        pendingPrefs.edit().putString(KEY_PENDING_ACTIVITIES, json).apply()

        Log.d(TAG, "Saved pending activity: ${activity.name} for validation")
    }

    fun getPendingActivities(): List<DetectedActivity> {
        // A missing key means nothing is pending, so it returns an empty list.
        val json = pendingPrefs.getString(KEY_PENDING_ACTIVITIES, null) ?: return emptyList()

        return try {
            // The TypeToken carries the List element type, which erasure would otherwise hide from
            // Gson. The elvis covers stored JSON that parses to null, and the catch turns
            // malformed JSON into an empty list.
            val type = object : TypeToken<List<DetectedActivity>>() {}.type
            gson.fromJson(json, type) ?: emptyList()
        } catch (e: Exception) {
            Log.e(TAG, "Error loading pending activities", e)
            emptyList()
        }
    }

    /**
     * Matches on id, not equality, so every entry sharing that id is removed. The list is
     * rewritten even when nothing matched.
     */
    fun removePendingActivity(activity: DetectedActivity) {
        val currentActivities = getPendingActivities().toMutableList()
        currentActivities.removeAll { it.id == activity.id }

        val json = gson.toJson(currentActivities)
        pendingPrefs.edit().putString(KEY_PENDING_ACTIVITIES, json).apply()

        Log.d(TAG, "Removed pending activity: ${activity.name}")
    }

    fun clearAllPendingActivities() {
        // Removing the key makes getPendingActivities return an empty list. The in-memory
        // completed list is not touched.
        pendingPrefs.edit().remove(KEY_PENDING_ACTIVITIES).apply()
        Log.d(TAG, "Cleared all pending activities")
    }

    /**
     * Rebuilt from preferences on each startSession call, so changes to enabled apps apply to the
     * next session without a restart. Disabled apps are filtered out first. If two entries share a
     * package name, the later one wins in associate.
     */
    private fun getTrackedAppsMap(): Map<String, Pair<String, ActivityType>> {
        val trackedApps = prefsManager.getTrackedApps().filter { it.isEnabled }
        return trackedApps.associate { app ->
            val activityType = mapCategoryToActivityType(app.category, app.appName)
            app.packageName to Pair(app.appName, activityType)
        }
    }
}
