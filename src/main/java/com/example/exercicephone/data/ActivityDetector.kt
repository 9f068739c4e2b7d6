/*
 * Polls the device's usage event log every ten seconds for apps the user has enabled in
 * preferences, and turns their foreground and background transitions into timed sessions held by a
 * session manager. Each poll rebuilds a map from package name to app name and activity type, with
 * the type inferred from the app's category and keywords in its name. A resume event opens a
 * session only if none is running for that package, and a pause event closes it and passes the
 * finished activity to the caller's callback. When no pause produces an activity, the newest entry
 * in the manager's completed list is returned instead and the list is cleared.
 */
package com.example.exercicephone.data

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.example.exercicephone.data.models.ActivityType
import com.example.exercicephone.data.models.AppCategory
import com.example.exercicephone.data.models.DetectedActivity
import kotlinx.coroutines.delay

/**
 * Detector d'activité hybride
 * 1. UsageStatsManager pour détecter ouverture/fermeture des apps
 * 2. ActivitySessionManager pour gérer les sessions et durées
 * 3. Preferences utilisateur pour récupérer les apps sélectionnées
 */
class ActivityDetector(private val context: Context) {
    companion object {
        private const val TAG = "ActivityDetector"
    }

    private val prefsManager = AppPreferencesManager(context)
    /**
     * Obtained through getInstance rather than constructed here, and public so callers can reach
     * the same session state this detector updates.
     */
    val sessionManager = ActivitySessionManager.getInstance(context)

    // Charger les apps suivies depuis les préférences utilisateur
    private fun getTrackedAppsMap(): Map<String, Pair<String, ActivityType>> {
        // Disabled apps are dropped here, so checkUsageEvents ignores their events.
        val appSummaries = prefsManager.getTrackedApps()
            .filter { it.isEnabled }
        
        // If two summaries share a package name, associate keeps the last one.
        return appSummaries.associate { 
            // Déterminer le type d'activité depuis la catégorie de l'app
            val activityType = mapCategoryToActivityType(it.category, it.appName)
            it.packageName to (it.appName to activityType)
        }
    }
    
    // Mapper les catégories d'apps vers les types d'activité
    private fun mapCategoryToActivityType(category: AppCategory, appName: String): ActivityType {
        return when (category) {
            AppCategory.PHYSICAL -> {
                // Keywords are tested in order, so the first match wins: "Walk & Run" contains
                // both "run" and "walk" and gives RUNNING.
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
                // Every branch yields MEDITATION except a name with "breath" and no meditation
                // keyword, e.g. "Breathe Easy" gives BREATHING.
                when {
                    appName.contains("meditation", ignoreCase = true) || 
                    appName.contains("meditate", ignoreCase = true) -> ActivityType.MEDITATION
                    appName.contains("breath", ignoreCase = true) -> ActivityType.BREATHING
                    appName.contains("calm", ignoreCase = true) ||
                    appName.contains("headspace", ignoreCase = true) -> ActivityType.MEDITATION
                    else -> ActivityType.MEDITATION
                }
            }
            // These categories map to a fixed type whatever the app name is.
            AppCategory.WORK -> ActivityType.WORKOUT
            AppCategory.EDUCATION -> ActivityType.MEDITATION
            AppCategory.SOCIAL -> ActivityType.WALKING
            AppCategory.ENTERTAINMENT -> ActivityType.WORKOUT
        }
    }

    // Démarrer la détection périodique
    suspend fun startDetection(onActivityDetected: (DetectedActivity) -> Unit) {
        // Runs until the calling coroutine is cancelled, which delay observes, and reports at most
        // one activity per iteration.
        while (true) {
            delay(10_000) // Vérifier toutes les 10 secondes

            val activity = checkUsageEvents()
            activity?.let { onActivityDetected(it) }
        }
    }

    // Vérifier les événements d'utilisation (gère les sessions)
    private fun checkUsageEvents(): DetectedActivity? {
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager
            ?: run {
                Log.e(TAG, "UsageStatsManager not available")
                return null
            }

        val endTime = System.currentTimeMillis()
        // The 20 second window is twice the poll interval, so consecutive queries overlap and can
        // return the same event twice; the hasActiveSession checks below stop a repeated resume
        // from opening a second session and a repeated pause from stopping one twice.
        val startTime = endTime - 20_000 // 20 dernières secondes

        val events = usageStatsManager.queryEvents(startTime, endTime)
        // One Event instance is reused, and getNextEvent overwrites its fields on each call.
        val event = UsageEvents.Event()
        
        val trackedApps = getTrackedAppsMap()
        Log.d(TAG, "Checking events, tracked apps: ${trackedApps.keys}")

        while (events.hasNextEvent()) {
            events.getNextEvent(event)

            // Vérifier si c'est une app sélectionnée par l'utilisateur
            if (trackedApps.containsKey(event.packageName)) {
                // Age is measured against a fresh clock reading, so with the 15 second cutoff an
                // event 17 s old is skipped even though it falls inside the 20 s window.
                val eventAge = System.currentTimeMillis() - event.timeStamp
                
                // Ne traiter que les événements récents (dans les 15 dernières secondes)
                if (eventAge < 15_000) {
                    Log.d(TAG, "Recent event for ${event.packageName}: ${event.eventType} (${eventAge/1000}s ago)")
                    
                    when (event.eventType) {
                        UsageEvents.Event.ACTIVITY_RESUMED -> {
                            // Démarrer une nouvelle session si pas déjà active
                            if (!sessionManager.hasActiveSession(event.packageName)) {
                                Log.d(TAG, "Starting new session for ${event.packageName}")
                                sessionManager.startSession(event.packageName)
                            }
                        }
                        UsageEvents.Event.ACTIVITY_PAUSED -> {
                            // Terminer la session si active
                            if (sessionManager.hasActiveSession(event.packageName)) {
                                Log.d(TAG, "Stopping session for ${event.packageName}")
                                val completedActivity = sessionManager.stopSession(event.packageName)
                                completedActivity?.let {
                                    Log.d(TAG, "Activity completed: ${it.name}")
                                    // Returning here leaves later events in this batch unhandled
                                    // for this poll; the next poll, about 10 s later, handles one
                                    // that was 3 s old (13 s then) but not one that was 8 s old
                                    // (18 s).
                                    return it // Retourner l'activité terminée
                                }
                            }
                        }
                    }
                }
            }
        }

        // Vérifier aussi les sessions déjà terminées en attente
        val completedSessions = sessionManager.completedSessions.value
        if (completedSessions.isNotEmpty()) {
            // Only the last entry is returned, and the whole list is then cleared, so earlier
            // entries are not reported by this method.
            val latestSession = completedSessions.last()
            sessionManager.clearCompletedSessions() // Nettoyer après récupération
            return latestSession
        }

        return null
    }

    private fun getActivityName(type: ActivityType): String {
        return when (type) {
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

    private fun getActivityEmoji(type: ActivityType): String {
        return when (type) {
            ActivityType.RUNNING -> "🏃"
            ActivityType.WORKOUT -> "💪"
            ActivityType.YOGA -> "🧘"
            ActivityType.TENNIS -> "🎾"
            ActivityType.MEDITATION -> "🧘‍♂️"
            ActivityType.BREATHING -> "🌬️"
            ActivityType.WALKING -> "🚶"
            ActivityType.CYCLING -> "🚴"
            ActivityType.SWIMMING -> "🏊"
        }
    }

    /**
     * Flags 0 asks for no extra package details, and a missing package raises
     * NameNotFoundException, which yields false.
     */
    fun isAppInstalled(packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
