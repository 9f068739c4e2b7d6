/*
 * Receives broadcasts for routine reminders and posts a high-priority notification with start,
 * snooze and ignore buttons. The button presses come back to this same receiver. onReceive routes
 * by intent action. Any other action carrying both routine_id and routine_name is treated as the
 * alarm firing: the notification is shown, then the stored config is checked. The notification and
 * its pending intents are keyed by routineId.hashCode(), with "_start", "_snooze" and "_dismiss"
 * suffixes for the buttons, so each handler can cancel the notification posted earlier under the
 * same id. Snoozing hands the rescheduling to RoutineNotificationManager.
 */
package com.example.exercicephone.data

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.exercicephone.MainActivity
import com.example.exercicephone.R

class RoutineNotificationReceiver : BroadcastReceiver() {
    
    companion object {
        private const val TAG = "RoutineNotificationReceiver"
    }
    
    override fun onReceive(context: Context, intent: Intent) {
        Log.d(TAG, "📬 Notification reçue pour action: ${intent.action}")
        
        // The three button actions come from the pending intents built in showNotification.
        // "action_show_notification" shows the reminder without the config check that the else
        // branch runs afterwards.
        when (intent.action) {
            "action_show_notification" -> {
                showNotification(context, intent)
            }
            "action_start_routine" -> {
                startRoutine(context, intent)
            }
            "action_snooze_routine" -> {
                snoozeRoutine(context, intent)
            }
            "action_dismiss_routine" -> {
                dismissRoutine(context, intent)
            }
            else -> {
                // Notification simple
                val routineId = intent.getStringExtra("routine_id")
                val routineName = intent.getStringExtra("routine_name")
                
                // Both extras are required here, although showNotification itself needs only
                // routine_id and falls back to "Routine" for a missing name.
                if (routineId != null && routineName != null) {
                    showNotification(context, intent)
                    
                    // Si c'est une notification récurrente, planifier la prochaine occurrence
                    rescheduleIfNeeded(context, routineId)
                } else {
                    Log.e(TAG, "❌ Alarme reçue sans routine_id ou routine_name")
                }
            }
        }
    }
    
    /**
     * Strips a "_day_" suffix so that a per-day alarm id such as "abc_day_2" maps back to the
     * config stored under "abc". A ONCE routine is disabled after it fires. The recurring types
     * are only logged, so this method schedules nothing itself.
     */
    private fun rescheduleIfNeeded(context: Context, routineId: String) {
        val notificationManager = RoutineNotificationManager.getInstance(context)
        
        // Extraire l'ID de routine de base si l'ID contient un suffixe de jour
        val originalRoutineId = if (routineId.contains("_day_")) {
            routineId.substringBefore("_day_")
        } else {
            routineId
        }
        
        val config = notificationManager.getNotificationConfig(originalRoutineId)
        
        // A missing or disabled config only logs a warning, because the notification has already
        // been shown by the time this runs.
        if (config != null && config.isEnabled) {
            // Déterminer si on doit re-planifier selon le type de récurrence
            when (config.recurrenceType) {
                RoutineNotificationManager.RecurrenceType.ONCE -> {
                    // Pour les notifications uniques, on désactive après exécution
                    Log.d(TAG, "📅 Notification unique, pas de re-planification")
                    // Uses the base id, not the day-suffixed id that was received.
                    notificationManager.setNotificationEnabled(originalRoutineId, false)
                }
                RoutineNotificationManager.RecurrenceType.DAILY,
                RoutineNotificationManager.RecurrenceType.WEEKLY,
                RoutineNotificationManager.RecurrenceType.CUSTOM -> {
                    // Pour les récurrentes, on se contente de journaliser
                    Log.d(TAG, "🔄 Re-planification de la notification récurrente: ${config.recurrenceType}")
                }
            }
        } else {
            Log.w(TAG, "⚠️ Aucune configuration trouvée pour $originalRoutineId ou notification désactivée")
        }
    }
    
    private fun showNotification(context: Context, intent: Intent) {
        // Without routine_id nothing is posted.
        val routineId = intent.getStringExtra("routine_id") ?: return
        val routineName = intent.getStringExtra("routine_name") ?: "Routine"
        
        Log.d(TAG, "Affichage de la notification pour: $routineName")
        
        // Intent pour ouvrir l'app quand on tape sur la notification
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
            // CLEAR_TOP brings an existing MainActivity to the front instead of stacking another
            // on top of it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("routine_id", routineId)
            // These are the same extras that startRoutine sends, so tapping the notification body
            // and pressing "Commencer" open the app the same way.
            putExtra("start_routine", true)
        }
        // The request code routineId.hashCode() gives one content pending intent per routine.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing match, and FLAG_IMMUTABLE keeps
        // the receiver of the pending intent from filling in or changing it.
        val mainPendingIntent = PendingIntent.getActivity(
            context,
            routineId.hashCode(), // Utiliser un code unique
            mainIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Actions pour la notification (boutons d'action)
        val startIntent = Intent(context, RoutineNotificationReceiver::class.java).apply {
            action = "action_start_routine"
            putExtra("routine_id", routineId)
            putExtra("routine_name", routineName)
        }
        // Each button gets its own suffixed request code, so the start, snooze and dismiss pending
        // intents of a routine stay separate entries.
        val startPendingIntent = PendingIntent.getBroadcast(
            context,
            (routineId + "_start").hashCode(),
            startIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        val snoozeIntent = Intent(context, RoutineNotificationReceiver::class.java).apply {
            action = "action_snooze_routine"
            putExtra("routine_id", routineId)
            putExtra("routine_name", routineName)
        }
        val snoozePendingIntent = PendingIntent.getBroadcast(
            context,
            (routineId + "_snooze").hashCode(),
            snoozeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        val dismissIntent = Intent(context, RoutineNotificationReceiver::class.java).apply {
            action = "action_dismiss_routine"
            putExtra("routine_id", routineId)
            putExtra("routine_name", routineName)
        }
        val dismissPendingIntent = PendingIntent.getBroadcast(
            context,
            (routineId + "_dismiss").hashCode(),
            dismissIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Construire la notification
        val notification = NotificationCompat.Builder(context, "routine_notifications")
            .setContentTitle("⏰ Il est temps pour votre routine !")
            .setContentText(routineName)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentIntent(mainPendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setVibrate(longArrayOf(0, 500, 250, 500))
            .addAction(
                R.drawable.ic_launcher_foreground,
                "Commencer",
                startPendingIntent
            )
            .addAction(
                R.drawable.ic_launcher_foreground,
                "Reporter (15 min)",
                snoozePendingIntent
            )
            .addAction(
                R.drawable.ic_launcher_foreground,
                "Ignorer",
                dismissPendingIntent
            )
            .build()
        
        // The notify id routineId.hashCode() is the one that startRoutine, snoozeRoutine and
        // dismissRoutine cancel. A second reminder for the same routine replaces the first instead
        // of adding another.
        try {
            // When the user has turned notifications off for the app, nothing is posted and only a
            // warning is logged.
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                NotificationManagerCompat.from(context).notify(
                    routineId.hashCode(),
                    notification
                )
                Log.d(TAG, "Notification affichée avec succès pour $routineName")
            } else {
                Log.w(TAG, "Les notifications sont désactivées pour l'application")
            }
        } catch (e: SecurityException) {
            // A SecurityException, for example when the notification permission is not granted, is
            // logged apart from other failures. Neither kind is rethrown.
            Log.e(TAG, "Permission de notification manquante", e)
        } catch (e: Exception) {
            Log.e(TAG, "Erreur lors de l'affichage de la notification", e)
        }
    }
    
    /**
     * Cancels the reminder, then launches MainActivity with the same flags and extras as the
     * notification's content intent.
     */
    private fun startRoutine(context: Context, intent: Intent) {
        val routineId = intent.getStringExtra("routine_id") ?: return
        
        Log.d(TAG, "Démarrage de la routine: $routineId")
        
        // Annuler la notification
        NotificationManagerCompat.from(context).cancel(routineId.hashCode())
        
        // Ouvrir l'app et démarrer la routine
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("routine_id", routineId)
            putExtra("start_routine", true)
        }
        context.startActivity(mainIntent)
    }
    
    /**
     * Cancels the reminder, asks RoutineNotificationManager to fire it again after 15 minutes, and
     * then posts a separate confirmation notice.
     */
    private fun snoozeRoutine(context: Context, intent: Intent) {
        val routineId = intent.getStringExtra("routine_id") ?: return
        val routineName = intent.getStringExtra("routine_name") ?: "Routine"
        
        Log.d(TAG, "Report de la routine: $routineId pour 15 minutes")
        
        // Annuler la notification actuelle
        NotificationManagerCompat.from(context).cancel(routineId.hashCode())
        
        // Reprogrammer la notification dans 15 minutes
        RoutineNotificationManager.getInstance(context).snoozeNotification(routineId, routineName, 15)
        
        // Afficher une notification de confirmation
        val snoozeNotification = NotificationCompat.Builder(context, "routine_notifications")
            .setContentTitle("Routine reportée")
            .setContentText("$routineName - Rappel dans 15 minutes")
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
        
        // The confirmation uses the id (routineId + "_snooze").hashCode(), so the
        // cancel(routineId.hashCode()) calls in the other handlers leave it in place. A later
        // reminder for the same routine does not replace it either.
        NotificationManagerCompat.from(context).notify((routineId + "_snooze").hashCode(), snoozeNotification)
    }
    
    /**
     * Only removes the visible notification. The stored config and anything already scheduled are
     * left untouched.
     */
    private fun dismissRoutine(context: Context, intent: Intent) {
        val routineId = intent.getStringExtra("routine_id") ?: return
        
        Log.d(TAG, "Routine ignorée: $routineId")
        
        // Simplement annuler la notification
        NotificationManagerCompat.from(context).cancel(routineId.hashCode())
    }
}
