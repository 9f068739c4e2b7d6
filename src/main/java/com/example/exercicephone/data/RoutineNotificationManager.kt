/*
 * Schedules, shows and cancels Android reminder notifications for exercise routines, and keeps
 * each routine's settings as one JSON list in SharedPreferences. Scheduling first stores the
 * config, then registers AlarmManager broadcasts to RoutineNotificationReceiver. Each
 * PendingIntent's request code comes from the routine id's hashCode: plus 1000 for the snooze
 * slot, or a per-weekday string for custom days. cancelRoutineNotification rebuilds those same
 * codes to find and cancel them. showRoutineNotification posts the reminder with start, snooze and
 * dismiss broadcast buttons, and the snooze and dismiss methods update the stored snoozeCount. One
 * shared instance, built from the application context through getInstance, creates the channel
 * once in init.
 */
package com.example.exercicephone.data

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import com.example.exercicephone.R
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Gestionnaire de notifications pour les routines d'exercices
 * Gère la programmation, l'affichage et l'annulation des notifications de routine
 */
class RoutineNotificationManager private constructor(private val context: Context) {

    private val notificationManager = NotificationManagerCompat.from(context)
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val preferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Shared codec for the stored config list. encodeDefaults writes every field, including
     * defaulted ones such as maxSnoozeCount. ignoreUnknownKeys lets stored JSON carry keys that
     * RoutineNotificationConfig doesn't declare without failing the whole decode.
     */
    private val json = Json { 
        ignoreUnknownKeys = true
        encodeDefaults = true
        isLenient = true  // Allow more lenient parsing
    }

    companion object {
        private const val TAG = "RoutineNotificationManager"
        private const val PREFS_NAME = "routine_notifications"
        /**
         * Single preferences key whose value is the whole JSON array of configs; every save or
         * removal rewrites all of it.
         */
        private const val KEY_SCHEDULED_NOTIFICATIONS = "scheduled_notifications"

        // Channel pour les notifications de routine
        const val ROUTINE_CHANNEL_ID = "routine_notifications"
        const val ROUTINE_CHANNEL_NAME = "Routines d'Exercices"
        const val ROUTINE_CHANNEL_DESCRIPTION = "Rappels pour vos routines d'exercices programmées"

        // Actions de notification
        const val ACTION_SHOW_NOTIFICATION = "action_show_notification"
        /**
         * These are set as the Intent action on the notification's buttons. Scheduled alarm
         * intents carry no action, so these PendingIntents never match the alarm ones even when
         * request codes coincide.
         */
        const val ACTION_SNOOZE_ROUTINE = "action_snooze_routine"
        const val ACTION_START_ROUTINE = "action_start_routine"
        const val ACTION_DISMISS_ROUTINE = "action_dismiss_routine"

        // Extras pour les intents
        const val EXTRA_ROUTINE_ID = "routine_id"
        /**
         * Alarm intents carry the routine id and name extras; the button intents carry all three
         * keys.
         */
        const val EXTRA_ROUTINE_NAME = "routine_name"
        const val EXTRA_NOTIFICATION_ID = "notification_id"

        /**
         * Default delay for snoozeNotification; snoozeRoutineNotification uses the config's own
         * snoozeMinutes instead.
         */
        private const val DEFAULT_SNOOZE_MINUTES = 15

        /**
         * Volatile so a thread reading INSTANCE outside the lock sees a fully built instance;
         * getInstance checks again inside synchronized so only one instance is ever built.
         */
        @Volatile
        private var INSTANCE: RoutineNotificationManager? = null

        /**
         * The applicationContext is passed on so the long-lived singleton holds no Activity. The
         * context given on later calls is ignored once INSTANCE exists.
         */
        fun getInstance(context: Context): RoutineNotificationManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: RoutineNotificationManager(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }

    /**
     * Runs on construction, so the channel exists before any notification is built against
     * ROUTINE_CHANNEL_ID.
     */
    init {
        createNotificationChannel()
    }

    /**
     * Crée le canal de notification pour les routines
     */
    private fun createNotificationChannel() {
        // Errors are only logged, so a failure here doesn't stop construction;
        // ensureNotificationChannelExists recreates the channel if it is missing. Calling
        // createNotificationChannel again with the same id doesn't reset the importance or other
        // settings the user changed.
        try {
            val channel = NotificationChannel(
                ROUTINE_CHANNEL_ID,
                ROUTINE_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = ROUTINE_CHANNEL_DESCRIPTION
                enableVibration(true)
                // The pattern is delay, vibrate, pause, vibrate in milliseconds: start at once,
                // 500 on, 250 off, 500 on. The reminder notification sets the same pattern itself.
                vibrationPattern = longArrayOf(0, 500, 250, 500)
                enableLights(true)
                lightColor = android.graphics.Color.BLUE
                setShowBadge(true)
                lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
            }

            val systemNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            systemNotificationManager.createNotificationChannel(channel)
            
            Log.d(TAG, "✅ Canal de notification créé/mis à jour: $ROUTINE_CHANNEL_ID")
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur création canal de notification", e)
        }
    }
    
    /**
     * Vérifie si le canal de notification existe et est actif
     */
    private fun ensureNotificationChannelExists(): Boolean {
        // Returns true when the channel was missing and has just been created, without checking
        // that creation again. Returns false when the user set its importance to none or when the
        // lookup throws, and true otherwise. showRoutineNotification stops on false.
        try {
            val systemNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val existingChannel = systemNotificationManager.getNotificationChannel(ROUTINE_CHANNEL_ID)
            
            if (existingChannel == null) {
                Log.w(TAG, "⚠️ Canal de notification n'existe pas, création...")
                createNotificationChannel()
                return true
            } else {
                // Vérifier si le canal est désactivé par l'utilisateur
                val channelImportance = existingChannel.importance
                if (channelImportance == NotificationManager.IMPORTANCE_NONE) {
                    Log.e(TAG, "❌ Canal de notification désactivé par l'utilisateur")
                    return false
                } else {
                    Log.d(TAG, "✅ Canal de notification existe et est actif (importance: $channelImportance)")
                    return true
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur vérification canal", e)
            return false
        }
    }

    /**
     * Vérifie si les notifications sont autorisées
     */
    fun hasNotificationPermission(): Boolean {
        // On Android 13 and later the runtime POST_NOTIFICATIONS grant decides. Earlier versions
        // have no such permission, so the app-wide notifications toggle is used instead. On 13+
        // the toggle isn't read here, and showRoutineNotification checks areNotificationsEnabled
        // separately.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            notificationManager.areNotificationsEnabled()
        }
    }

    /**
     * Programme une notification de routine
     */
    fun scheduleRoutineNotification(config: RoutineNotificationConfig) {
        // A missing permission or a disabled config returns before anything is stored, so only
        // enabled configs reach saveNotificationConfig. ONCE, DAILY and WEEKLY alarms share the
        // routine's hashCode request code, so rescheduling any of them replaces the previous one.
        // CUSTOM alarms use per-day codes that this method leaves untouched;
        // cancelRoutineNotification clears those.
        if (!hasNotificationPermission()) {
            Log.w(TAG, "Permission de notification non accordée")
            return
        }

        if (!config.isEnabled) {
            Log.d(TAG, "Notification désactivée pour la routine: ${config.routineName}")
            return
        }

        // Sauvegarder la configuration
        saveNotificationConfig(config)

        when (config.recurrenceType) {
            RecurrenceType.ONCE -> scheduleOneTimeNotification(config)
            RecurrenceType.DAILY -> scheduleDailyNotification(config)
            RecurrenceType.WEEKLY -> scheduleWeeklyNotification(config)
            RecurrenceType.CUSTOM -> scheduleCustomNotification(config)
        }

        Log.d(TAG, "Notification programmée pour ${config.routineName} à ${config.scheduledTime}")
    }

    /**
     * Programme une alarme répétitive avec AlarmManager
     */
    private fun scheduleRepeatingAlarm(config: RoutineNotificationConfig, triggerTime: Long, intervalMillis: Long) {
        // No action is set, so this intent matches the ones built by scheduleAlarm and
        // cancelRoutineNotification. Extras don't count in PendingIntent matching, and
        // FLAG_UPDATE_CURRENT replaces the old extras with these.
        val intent = Intent(context, RoutineNotificationReceiver::class.java).apply {
            putExtra(EXTRA_ROUTINE_ID, config.routineId)
            putExtra(EXTRA_ROUTINE_NAME, config.routineName)
        }

        // Uses the same request code as scheduleAlarm, so a daily or weekly alarm and a one-time
        // alarm for one routine share one PendingIntent. AlarmManager keeps only the latest of
        // them.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            config.routineId.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // canScheduleExactAlarms only exists from Android 12 (S). There, without the
                // exact-alarm grant, the user gets the settings prompt and the alarm is set
                // inexactly, which the system may deliver late.
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        intervalMillis,
                        pendingIntent
                    )
                    Log.d(TAG, "✅ Repeating alarm scheduled for ${config.routineName}")
                } else {
                    showEnableExactAlarmsNotification()
                    // Repli sur une alarme répétitive inexacte
                    alarmManager.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        intervalMillis,
                        pendingIntent
                    )
                    Log.w(TAG, "⚠️ Inexact repeating alarm scheduled as fallback")
                }
            } else {
                alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    triggerTime,
                    intervalMillis,
                    pendingIntent
                )
                Log.d(TAG, "✅ Repeating alarm scheduled for ${config.routineName}")
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "❌ SecurityException scheduling repeating alarm", e)
        }
    }

    /**
     * Programme une notification ponctuelle
     */
    private fun scheduleOneTimeNotification(config: RoutineNotificationConfig) {
        // Only the time of day comes from the config; the date is today, or tomorrow once that
        // time has passed. Example: called at 18:30 for 07:00, before() is true, so the alarm is
        // set for tomorrow 07:00; called at 06:00, it fires today at 07:00. Seconds are zeroed, so
        // a time in the current minute is already before now and moves to tomorrow.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, config.scheduledTime.hour)
            set(Calendar.MINUTE, config.scheduledTime.minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)

            // Si l'heure est déjà passée aujourd'hui, programmer pour demain
            if (before(Calendar.getInstance())) {
                add(Calendar.DAY_OF_YEAR, 1)
            }
        }

        scheduleAlarm(config, calendar.timeInMillis)
    }

    /**
     * Programme une notification quotidienne
     */
    private fun scheduleDailyNotification(config: RoutineNotificationConfig) {
        // Uses the same first-trigger rule as the one-time case, then repeats every INTERVAL_DAY
        // (86,400,000 ms). Example: at 08:00 for 07:30, the first alarm is tomorrow 07:30, then
        // 07:30 on each following day.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, config.scheduledTime.hour)
            set(Calendar.MINUTE, config.scheduledTime.minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)

            if (before(Calendar.getInstance())) {
                add(Calendar.DAY_OF_YEAR, 1)
            }
        }

        // Utiliser un AlarmManager répétitif
        scheduleRepeatingAlarm(config, calendar.timeInMillis, AlarmManager.INTERVAL_DAY)
    }

    /**
     * Programme une notification hebdomadaire
     */
    private fun scheduleWeeklyNotification(config: RoutineNotificationConfig) {
        // Only hour and minute are set, so the loop advances at most one day. The first alarm is
        // today or tomorrow at that time, and later ones follow every 7 days (604,800,000 ms) from
        // that first date. No particular weekday is chosen.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, config.scheduledTime.hour)
            set(Calendar.MINUTE, config.scheduledTime.minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)

            // Avancer jusqu'à la prochaine occurrence future
            while (before(Calendar.getInstance())) {
                add(Calendar.DAY_OF_YEAR, 1)
            }
        }

        scheduleRepeatingAlarm(config, calendar.timeInMillis, AlarmManager.INTERVAL_DAY * 7)
    }

    /**
     * Programme une notification avec jours personnalisés
     */
    private fun scheduleCustomNotification(config: RoutineNotificationConfig) {
        // Sets one weekly alarm per entry, each under its own request code. An empty customDays
        // list schedules nothing, although scheduleRoutineNotification has already stored the
        // config. Entries are Calendar DAY_OF_WEEK values (SUNDAY = 1 through SATURDAY = 7),
        // matching the 1..7 loop in cancelRoutineNotification.
        config.customDays.forEach { dayOfWeek ->
            val calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, config.scheduledTime.hour)
                set(Calendar.MINUTE, config.scheduledTime.minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                set(Calendar.DAY_OF_WEEK, dayOfWeek)

                // set(DAY_OF_WEEK) picks that weekday within the current calendar week, which may
                // already be past; one week is then added. Example: on a Wednesday at 10:00 with
                // day 2 (Monday) at 09:00, this week's Monday has passed, so the first alarm is
                // next Monday 09:00, repeating weekly.
                if (before(Calendar.getInstance())) {
                    add(Calendar.WEEK_OF_YEAR, 1)
                }
            }

            val intent = Intent(context, RoutineNotificationReceiver::class.java).apply {
                putExtra(EXTRA_ROUTINE_ID, "${config.routineId}_day_$dayOfWeek")  // Unique ID for each day
                putExtra(EXTRA_ROUTINE_NAME, config.routineName)
                putExtra("original_routine_id", config.routineId)                 // Keep original ID
            }

            // The request code is the hash of "id_day", for example "r1_2", not of the id_day_N
            // extra. cancelRoutineNotification rebuilds exactly this string for days 1 to 7.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                "${config.routineId}_$dayOfWeek".hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Vérifier la permission avant de programmer l'alarme
            try {
                // Unlike the other paths, this one has no inexact fallback and no settings prompt.
                // Without the exact-alarm grant on Android 12+, that day gets no alarm and only a
                // warning is logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (alarmManager.canScheduleExactAlarms()) {
                        alarmManager.setRepeating(
                            AlarmManager.RTC_WAKEUP,
                            calendar.timeInMillis,
                            AlarmManager.INTERVAL_DAY * 7,
                            pendingIntent
                        )
                    } else {
                        Log.w(TAG, "⚠️ Cannot schedule exact alarms for custom day $dayOfWeek")
                    }
                } else {
                    alarmManager.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis,
                        AlarmManager.INTERVAL_DAY * 7,
                        pendingIntent
                    )
                }
            } catch (e: SecurityException) {
                Log.e(TAG, "❌ Error scheduling custom notification", e)
            }
        }
    }    /**
     * Programme une alarme avec AlarmManager
     */
    private fun scheduleAlarm(config: RoutineNotificationConfig, triggerTime: Long) {
        // Sets a one-shot alarm under the routine's main request code, so it replaces any daily or
        // weekly alarm set for the same routine. setExactAndAllowWhileIdle can fire during Doze;
        // the fallbacks use set(), which the system may defer.
        val intent = Intent(context, RoutineNotificationReceiver::class.java).apply {
            putExtra(EXTRA_ROUTINE_ID, config.routineId)
            putExtra(EXTRA_ROUTINE_NAME, config.routineName)
        }

        val pendingIntent = PendingIntent.getBroadcast(
            context,
            config.routineId.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        pendingIntent
                    )
                    Log.d(TAG, "✅ Exact alarm scheduled successfully")
                } else {
                    Log.e(TAG, "❌ SCHEDULE_EXACT_ALARM permission not granted. Redirecting user to settings.")
                    // The prompt is posted each time this branch runs, always under the same
                    // notification id, so it replaces itself instead of piling up.
                    showEnableExactAlarmsNotification()
                    // Fallback to inexact alarm
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerTime,
                    pendingIntent
                )
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "❌ SecurityException scheduling alarm", e)
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
        }
    }

/**
 * Affiche une notification pour l'utilisateur si les alarmes exactes ne sont pas activées.
 */
private fun showEnableExactAlarmsNotification() {
    // Without notification permission the prompt can't be posted, so the method returns silently.
    // The prompt opens the system screen for granting this package exact alarms. The fixed request
    // code 999 and notification id 998 keep a single instance of each.
    if (!hasNotificationPermission()) return
    val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
    intent.data = Uri.parse("package:${context.packageName}")
    val pendingIntent = PendingIntent.getActivity(
        context, 999, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val notification = NotificationCompat.Builder(context, ROUTINE_CHANNEL_ID)
        .setContentTitle("Activer les alarmes exactes")
        .setContentText("Pour recevoir vos notifications de routine à l'heure exacte, activez les alarmes exactes.")
        .setSmallIcon(R.drawable.ic_launcher_foreground)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setAutoCancel(true)
        .setContentIntent(pendingIntent)
        .addAction(R.drawable.ic_launcher_foreground, "Activer", pendingIntent)
        .build()
    notificationManager.notify(998, notification)
}

/**
 * Cancels every alarm a routine might own: the main slot (id hashCode), the snooze slot (hashCode
 * + 1000) and the seven custom-day slots. It then cancels WorkManager jobs tagged "routine_<id>"
 * and deletes the stored config. FLAG_NO_CREATE returns null when no matching PendingIntent
 * exists, so absent slots are skipped instead of created. Intents without extras still match,
 * because extras don't count in matching.
 */
fun cancelRoutineNotification(routineId: String) {
    // Annuler les alarmes AlarmManager
    val intent = Intent(context, RoutineNotificationReceiver::class.java)
    val pendingIntent = PendingIntent.getBroadcast(
        context,
        routineId.hashCode(),
        intent,
        PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
    )

    // Both calls are used: AlarmManager.cancel removes the scheduled alarm, and
    // PendingIntent.cancel invalidates the token so a later FLAG_NO_CREATE lookup returns null.
    pendingIntent?.let {
        alarmManager.cancel(it)
        it.cancel()
    }

    // Annuler l'alarme de report
    PendingIntent.getBroadcast(
        context,
        routineId.hashCode() + 1000,
        intent,
        PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
    )?.let {
        alarmManager.cancel(it)
        it.cancel()
    }

    // Annuler les alarmes par jour de la semaine (pour les notifications personnalisées)
    for (dayOfWeek in 1..7) {
        // Uses the same "id_day" string as scheduleCustomNotification; days without an alarm yield
        // null and are skipped.
        val customIntent = Intent(context, RoutineNotificationReceiver::class.java)
        val customPendingIntent = PendingIntent.getBroadcast(
            context,
            "${routineId}_$dayOfWeek".hashCode(),
            customIntent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )

        customPendingIntent?.let {
            alarmManager.cancel(it)
            it.cancel()
        }
    }

    // Annuler les tâches WorkManager associées à cette routine
    WorkManager.getInstance(context).cancelAllWorkByTag("routine_${routineId}")

    // Supprimer la configuration
    removeNotificationConfig(routineId)

    Log.d(TAG, "✅ Notifications annulées pour la routine: $routineId")
}

/**
 * Affiche immédiatement une notification de routine
 */
fun showRoutineNotification(routineId: String, routineName: String) {
    // Checks run in this order: permission, then channel (created if missing, refused if the user
    // turned it off), then the app-wide toggle. Any failing check logs and returns without posting
    // or updating lastTriggered.
    Log.d(TAG, "🔔 Tentative d'affichage notification pour: $routineName")
    
    // Vérifier la permission de notification
    if (!hasNotificationPermission()) {
        Log.e(TAG, "❌ Permission POST_NOTIFICATIONS non accordée")
        return
    }
    
    // Vérifier et créer le canal de notification
    val channelExists = ensureNotificationChannelExists()
    if (!channelExists) {
        Log.e(TAG, "❌ Impossible de créer ou canal désactivé")
        return
    }
    
    // Double vérification que les notifications sont activées
    if (!notificationManager.areNotificationsEnabled()) {
        Log.e(TAG, "❌ Les notifications sont désactivées dans les paramètres système")
        return
    }

    // The hashCode serves as the notification id and the content request code; times 10 plus 1, 2
    // or 3 it gives the button request codes. Example: hash 123 gives 1231, 1232 and 1233. The
    // multiplication wraps on overflow, which still gives a fixed code per routine. Posting again
    // for the same routine replaces its notification.
    val notificationId = routineId.hashCode()

    // Intent pour ouvrir l'application
    val intent = Intent(context, com.example.exercicephone.MainActivity::class.java).apply {
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP brings an
        // existing MainActivity forward and finishes the activities above it.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        putExtra(EXTRA_ROUTINE_ID, routineId)
    }

    val pendingIntent = PendingIntent.getActivity(
        context,
        notificationId,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    // Actions de notification
    val startIntent = Intent(context, RoutineNotificationReceiver::class.java).apply {
        // Each button gets its own action and request code, so the three PendingIntents stay
        // distinct and FLAG_UPDATE_CURRENT refreshes only the extras of its own intent.
        action = ACTION_START_ROUTINE
        putExtra(EXTRA_ROUTINE_ID, routineId)
        putExtra(EXTRA_ROUTINE_NAME, routineName)
        putExtra(EXTRA_NOTIFICATION_ID, notificationId)
    }
    val startPendingIntent = PendingIntent.getBroadcast(
        context,
        notificationId * 10 + 1,
        startIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    val snoozeIntent = Intent(context, RoutineNotificationReceiver::class.java).apply {
        action = ACTION_SNOOZE_ROUTINE
        putExtra(EXTRA_ROUTINE_ID, routineId)
        putExtra(EXTRA_ROUTINE_NAME, routineName)
        putExtra(EXTRA_NOTIFICATION_ID, notificationId)
    }
    val snoozePendingIntent = PendingIntent.getBroadcast(
        context,
        notificationId * 10 + 2,
        snoozeIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    val dismissIntent = Intent(context, RoutineNotificationReceiver::class.java).apply {
        action = ACTION_DISMISS_ROUTINE
        putExtra(EXTRA_ROUTINE_ID, routineId)
        putExtra(EXTRA_ROUTINE_NAME, routineName)
        putExtra(EXTRA_NOTIFICATION_ID, notificationId)
    }
    val dismissPendingIntent = PendingIntent.getBroadcast(
        context,
        notificationId * 10 + 3,
        dismissIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    // Construire la notification
val notification = NotificationCompat.Builder(context, ROUTINE_CHANNEL_ID)
        .setContentTitle("⏰ Il est temps pour votre routine !")
        .setContentText(routineName)
        .setSmallIcon(R.drawable.ic_launcher_foreground)
        .setContentIntent(pendingIntent)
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
        .setStyle(
            NotificationCompat.BigTextStyle()
                .bigText("Il est temps de commencer votre routine '$routineName'. Prêt à vous dépasser ?")
        )
        .build()

    // The toggle is read once more right before notify. notify can throw SecurityException if the
    // permission is missing; both catch blocks only log. lastTriggered is updated only after a
    // successful notify.
    try {
        // Vérification finale avant l'affichage
        if (!notificationManager.areNotificationsEnabled()) {
            Log.e(TAG, "Les notifications sont désactivées dans les paramètres système")
            return
        }

        notificationManager.notify(notificationId, notification)
        Log.d(TAG, "✅ Notification affichée avec succès pour: $routineName (ID: $notificationId)")

        // Marquer comme déclenchée
        updateLastTriggered(routineId)

    } catch (e: SecurityException) {
        Log.e(TAG, "❌ Permission de notification manquante", e)
    } catch (e: Exception) {
        Log.e(TAG, "❌ Erreur lors de l'affichage de la notification", e)
    }
}

/**
 * Reporte une notification de routine
 */
fun snoozeRoutineNotification(routineId: String, routineName: String, notificationId: Int) {
    // A missing config, or a snoozeCount that has reached maxSnoozeCount, goes to the else branch,
    // which only removes the notification. With the default maximum of 3, snoozes are scheduled
    // while the count is 0, 1 and 2, and a fourth request just clears the notification.
    // dismissRoutineNotification resets the count.
    val config = getNotificationConfig(routineId)

    if (config != null && config.snoozeCount < config.maxSnoozeCount) {
        // Annuler la notification actuelle
        notificationManager.cancel(notificationId)

        // Programmer une nouvelle notification dans snoozeMinutes minutes (15 par défaut)
        val snoozeTime = System.currentTimeMillis() + (config.snoozeMinutes * 60 * 1000)

        val intent = Intent(context, RoutineNotificationReceiver::class.java).apply {
            putExtra(EXTRA_ROUTINE_ID, routineId)
            putExtra(EXTRA_ROUTINE_NAME, routineName)
        }

        // The snooze slot, hashCode + 1000, is separate from the main alarm, so a snooze doesn't
        // replace a daily or weekly schedule. scheduleSnoozeAlarm and cancelRoutineNotification
        // use the same code.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            routineId.hashCode() + 1000, // ID différent pour le snooze
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        try {
            // Exact delivery is tried without a canScheduleExactAlarms check. On Android 12+
            // without the grant this can throw SecurityException; the catch then sets an inexact
            // alarm and still counts the snooze. The delay is snoozeMinutes in ms, computed in
            // Int: 15 gives 900,000.
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                snoozeTime,
                pendingIntent
            )

            // Incrémenter le count de snooze
            val updatedConfig = config.copy(snoozeCount = config.snoozeCount + 1)
            saveNotificationConfig(updatedConfig)

            Log.d(TAG, "Notification reportée pour $routineName (${config.snoozeCount + 1}/${config.maxSnoozeCount})")
        } catch (e: SecurityException) {
            Log.e(TAG, "Erreur lors du report de la notification", e)
            alarmManager.set(AlarmManager.RTC_WAKEUP, snoozeTime, pendingIntent)
            saveNotificationConfig(config.copy(snoozeCount = config.snoozeCount + 1))
        }
    } else {
        Log.w(TAG, "Limite de report atteinte pour $routineName")
        notificationManager.cancel(notificationId)
    }
}

/**
 * Ignore une notification de routine
 */
fun dismissRoutineNotification(routineId: String, notificationId: Int) {
    // Clears the notification and restarts snoozeCount at 0, so the next reminder again allows
    // maxSnoozeCount snoozes. No alarm is cancelled, so repeating schedules keep running.
    notificationManager.cancel(notificationId)

    val config = getNotificationConfig(routineId)
    if (config != null) {
        val updatedConfig = config.copy(snoozeCount = 0) // Reset du count
        saveNotificationConfig(updatedConfig)
    }

    Log.d(TAG, "Notification ignorée pour: $routineId")
}

/**
 * Récupère toutes les configurations de notifications programmées
 */
fun getAllNotificationConfigs(): List<RoutineNotificationConfig> {
    // Decodes the whole stored array on every call, with "[]" when the key is absent. Any decode
    // error, such as an enum name that RecurrenceType no longer declares, yields an empty list,
    // and the next save then writes a list holding only that config.
    val configsJson = preferences.getString(KEY_SCHEDULED_NOTIFICATIONS, "[]") ?: "[]"
    return try {
        json.decodeFromString<List<RoutineNotificationConfig>>(configsJson)
    } catch (e: Exception) {
        Log.e(TAG, "Erreur lors du décodage des configurations", e)
        emptyList()
    }
}

/**
 * Récupère la configuration d'une routine spécifique
 */
fun getNotificationConfig(routineId: String): RoutineNotificationConfig? {
    // Does a linear search over a fresh decode; saves replace by id, so each id appears at most
    // once.
    return getAllNotificationConfigs().find { it.routineId == routineId }
}

/**
 * Sauvegarde une configuration de notification
 */
@Synchronized
private fun saveNotificationConfig(config: RoutineNotificationConfig) {
    // Read-modify-write of the whole list: replaces the entry with the same routineId in place, or
    // else appends. @Synchronized keeps concurrent calls on this instance from interleaving.
    // apply() updates the in-memory preferences at once and writes to disk in the background, so
    // an immediate read sees the change.
    val allConfigs = getAllNotificationConfigs().toMutableList()

    val existingIndex = allConfigs.indexOfFirst { it.routineId == config.routineId }
    if (existingIndex >= 0) {
        allConfigs[existingIndex] = config
    } else {
        allConfigs.add(config)
    }

    val configsJson = json.encodeToString(allConfigs)
    preferences.edit()
        .putString(KEY_SCHEDULED_NOTIFICATIONS, configsJson)
        .apply()
}

/**
 * Supprime une configuration de notification
 */
@Synchronized
private fun removeNotificationConfig(routineId: String) {
    // Removes every entry with this id and rewrites the list; an unknown id leaves the content
    // unchanged but still rewrites it.
    val allConfigs = getAllNotificationConfigs().toMutableList()
    allConfigs.removeAll { it.routineId == routineId }

    val configsJson = json.encodeToString(allConfigs)
    preferences.edit()
        .putString(KEY_SCHEDULED_NOTIFICATIONS, configsJson)
        .apply()
}

/**
 * Met à jour la dernière déclenchement d'une notification
 */
@Synchronized
private fun updateLastTriggered(routineId: String) {
    // This method and saveNotificationConfig lock the same instance, and JVM monitors are
    // reentrant, so the nested call doesn't deadlock. An id without a stored config is ignored.
    // lastTriggered is what cleanupOldNotifications filters on.
    val config = getNotificationConfig(routineId)
    if (config != null) {
        val updatedConfig = config.copy(
            lastTriggered = System.currentTimeMillis()
        )
        saveNotificationConfig(updatedConfig)
    }
}

/**
 * Active ou désactive une notification de routine
 */
fun setNotificationEnabled(routineId: String, enabled: Boolean) {
    // Only acts on a stored config; an unknown id is ignored. Enabling saves and then reschedules,
    // and scheduleRoutineNotification saves the same config again. Without permission it returns
    // before scheduling, while isEnabled stays true in storage.
    val config = getNotificationConfig(routineId)
    if (config != null) {
        if (enabled) {
            val updatedConfig = config.copy(isEnabled = true)
            saveNotificationConfig(updatedConfig)
            scheduleRoutineNotification(updatedConfig)
        } else {
            val updatedConfig = config.copy(isEnabled = false)
            // cancelRoutineNotification also removes the stored config, so the disabled copy is
            // saved after it.
            cancelRoutineNotification(routineId)
            saveNotificationConfig(updatedConfig)
        }
    }
}

/**
 * Crée une programmation rapide pour une routine simple
 */
fun createQuickSchedule(
    routineId: String,
    routineName: String,
    hour: Int,
    minute: Int,
    recurrenceType: RecurrenceType,
    customDays: List<Int> = emptyList()
): RoutineNotificationConfig {
    // The other fields take the data class defaults: no lastTriggered, snoozeCount 0, and up to 3
    // snoozes of 15 minutes.
    return RoutineNotificationConfig(
        routineId = routineId,
        routineName = routineName,
        isEnabled = true,
        recurrenceType = recurrenceType,
        scheduledTime = ScheduledTime(hour, minute),
        customDays = customDays
    )
}

/**
 * Programme une notification rapide
 */
fun scheduleQuickNotification(
    routineId: String,
    routineName: String,
    hour: Int,
    minute: Int,
    recurrenceType: RecurrenceType,
    customDays: List<Int> = emptyList()
) {
    // A fresh config overwrites any stored config for this id, so snoozeCount and lastTriggered
    // start over.
    val config = createQuickSchedule(routineId, routineName, hour, minute, recurrenceType, customDays)
    scheduleRoutineNotification(config)
}

/**
 * Test immédiat d'affichage de notification (pour debugging)
 */
fun testNotificationNow(routine: Routine) {
    // Logs the permission, the app toggle and the channel state first. It then posts the
    // notification immediately and also sets a one-time alarm 5 seconds later.
    Log.d(TAG, "🔔 === TEST NOTIFICATION DEBUG ===")
    Log.d(TAG, "Routine: ${routine.name} (ID: ${routine.id})")
    Log.d(TAG, "Permission POST_NOTIFICATIONS: ${hasNotificationPermission()}")
    Log.d(TAG, "Notifications activées dans les paramètres: ${notificationManager.areNotificationsEnabled()}")
    
    val channel = notificationManager.getNotificationChannel(ROUTINE_CHANNEL_ID)
    Log.d(TAG, "Canal de notification existe: ${channel != null}")
    if (channel != null) {
        Log.d(TAG, "Canal importance: ${channel.importance}")
        val channelImportance = channel.importance
        val isChannelEnabled = channelImportance != NotificationManager.IMPORTANCE_NONE
        Log.d(TAG, "Canal enabled: $isChannelEnabled")
    }
    
    Log.d(TAG, "Tentative d'affichage immédiat...")
    showRoutineNotification(routine.id, routine.name)
    
    // Aussi programmer une notification pour dans 5 secondes
    val config = RoutineNotificationConfig(
        routineId = routine.id,
        routineName = routine.name,
        isEnabled = true,
        recurrenceType = RecurrenceType.ONCE,
        scheduledTime = ScheduledTime(0, 0), // Pas utilisé ici, l'alarme est programmée directement
        customDays = emptyList()
    )
    
    val triggerTime = System.currentTimeMillis() + 5000 // 5 secondes
    // Calls scheduleAlarm directly, so no config is saved. Under the main request code, this
    // replaces any daily or weekly alarm already set for the routine.
    scheduleAlarm(config, triggerTime)
    
    Log.d(TAG, "⏰ Notification aussi programmée pour dans 5 secondes via AlarmManager")
    Log.d(TAG, "🔔 === FIN TEST NOTIFICATION ===")
}

/**
 * Reporte une notification pour plus tard
 */
fun snoozeNotification(
    routineId: String,
    routineName: String,
    minutes: Int = DEFAULT_SNOOZE_MINUTES
) {
    // A stored repeating config is kept; the reminder then goes to the snooze slot. A custom
    // schedule's alarm carries a per-day id ("abc_day_2"), stored under its routine's id.
    val baseRoutineId = routineId.substringBefore("_day_")
    val existingConfig = getNotificationConfig(baseRoutineId)
    if (existingConfig != null && existingConfig.recurrenceType != RecurrenceType.ONCE) {
        // The L makes the product a Long; 15 minutes gives 900,000 ms.
        scheduleSnoozeAlarm(baseRoutineId, routineName, System.currentTimeMillis() + minutes * 60 * 1000L)
        Log.d(TAG, "Notification reportée de $minutes minutes pour $routineName")
        return
    }
    // Otherwise this saves a ONCE config under the routine id, replacing any stored config for that routine
    // and restarting snoozeCount at 0. Seconds are dropped. Example: at 14:52:40 plus 15 minutes,
    // the alarm fires at 15:07:00. With minutes = 0, the time is already past and rolls to
    // tomorrow.
    val config = RoutineNotificationConfig(
        routineId = routineId,
        routineName = routineName,
        isEnabled = true,
        recurrenceType = RecurrenceType.ONCE,
        scheduledTime = ScheduledTime(
            hour = Calendar.getInstance().apply {
                add(Calendar.MINUTE, minutes)
            }.get(Calendar.HOUR_OF_DAY),
            minute = Calendar.getInstance().apply {
                add(Calendar.MINUTE, minutes)
            }.get(Calendar.MINUTE)
        ),
        customDays = emptyList()
    )
    
    // Goes through the usual checks, so nothing is saved or scheduled without notification
    // permission. The ONCE path then uses scheduleAlarm under the main request code.
    scheduleRoutineNotification(config)
    Log.d(TAG, "Notification reportée de $minutes minutes pour $routineName")
}

/**
 * Writes only the hashCode + 1000 slot shared with snoozeRoutineNotification, so a newer snooze
 * replaces an older one for the same routine. Exact delivery is used before Android 12 or when
 * granted; otherwise set() lets the system defer it. Unlike scheduleAlarm, it shows no settings
 * prompt.
 */
private fun scheduleSnoozeAlarm(routineId: String, routineName: String, triggerTime: Long) {
    val intent = Intent(context, RoutineNotificationReceiver::class.java).apply {
        putExtra(EXTRA_ROUTINE_ID, routineId)
        putExtra(EXTRA_ROUTINE_NAME, routineName)
    }
    val pendingIntent = PendingIntent.getBroadcast(
        context,
        routineId.hashCode() + 1000,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
    } else {
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
    }
}

/**
 * Programme une notification basée sur les paramètres de planification d'une routine
 */
fun scheduleFromRoutinePlanning(routine: Routine): Boolean {
    // Returns true once the time parses and is in range, even if scheduleRoutineNotification then
    // returns early for lack of permission.
    val scheduledTime = routine.scheduledTime
    if (scheduledTime.isNullOrBlank()) {
        Log.w(TAG, "Routine ${routine.name} n'a pas d'heure programmée")
        return false
    }
    
    // Parse l'heure au format HH:mm
    val timeParts = scheduledTime.split(":")
    // Expects exactly one colon. Example: "07:30" passes and "7:5" parses as 7 and 5, while "0730"
    // or "07:30:00" are rejected here.
    if (timeParts.size != 2) {
        Log.e(TAG, "Format d'heure invalide pour ${routine.name}: $scheduledTime")
        return false
    }
    
    val hour = timeParts[0].toIntOrNull()
    val minute = timeParts[1].toIntOrNull()
    
    // The range checks reject "24:00" and "07:60"; toIntOrNull gives null for empty or non-numeric
    // parts such as ":30".
    if (hour == null || minute == null || hour !in 0..23 || minute !in 0..59) {
        Log.e(TAG, "Heure invalide pour ${routine.name}: $scheduledTime")
        return false
    }
    
    // Détermine le type de récurrence basé sur la fréquence
    val recurrenceType = when (routine.frequency) {
        // Any other Frequency value, and CUSTOM without days, falls back to DAILY.
        Frequency.DAILY -> RecurrenceType.DAILY
        Frequency.WEEKLY -> RecurrenceType.WEEKLY
        Frequency.CUSTOM -> if (routine.scheduledDays.isNullOrEmpty()) {
            RecurrenceType.DAILY // Fallback vers quotidien si pas de jours spécifiés
        } else {
            RecurrenceType.CUSTOM
        }
        else -> RecurrenceType.DAILY // Fallback par défaut
    }
    
    // Convertit les jours spécifiés pour la récurrence personnalisée
    val customDays = if (recurrenceType == RecurrenceType.CUSTOM) {
        // Non-numeric entries are dropped: ["2", "lundi", "4"] gives [2, 4]. If every entry is
        // dropped, the type stays CUSTOM with an empty list, which stores the config but sets no
        // alarms. The numbers are passed on as Calendar DAY_OF_WEEK values, 1 for Sunday to 7 for
        // Saturday.
        routine.scheduledDays?.mapNotNull { daySpec ->
            daySpec.toIntOrNull() // Les jours non numériques sont ignorés
        } ?: emptyList()
    } else {
        emptyList()
    }
    
    // Programme la notification
    scheduleQuickNotification(
        routineId = routine.id,
        routineName = routine.name,
        hour = hour,
        minute = minute,
        recurrenceType = recurrenceType,
        customDays = customDays
    )
    
    // Pads only the minute: hour 7 and minute 5 log as "7:05".
    Log.d(TAG, "Notification programmée pour ${routine.name} à ${hour}:${minute.toString().padStart(2, '0')}")
    return true
}

/**
 * Nettoie les anciennes configurations de notifications
 */
fun cleanupOldNotifications() {
    // Runs in a background IO coroutine in a new scope not tied to any lifecycle, so the call
    // returns at once. Locking the manager instance makes the cleanup exclusive with the
    // @Synchronized save, remove and update methods.
    CoroutineScope(Dispatchers.IO).launch {
        synchronized(this@RoutineNotificationManager) {
            val configs = getAllNotificationConfigs()
            // 30 days in ms is 30 × 86,400,000 = 2,592,000,000, kept Long by the L. Configs that
            // were never triggered (lastTriggered null) are never removed here.
            val cutoffTime = System.currentTimeMillis() - (30 * 24 * 60 * 60 * 1000L) // 30 jours

            val oldConfigs = configs.filter {
                it.lastTriggered != null && it.lastTriggered < cutoffTime
            }

            // cancelRoutineNotification clears all alarm slots and WorkManager jobs and deletes
            // each config; its save re-enters the same lock.
            oldConfigs.forEach { config ->
                cancelRoutineNotification(config.routineId)
            }
        }
    }
}

/**
 * Types de récurrence pour les notifications
 */
enum class RecurrenceType {
    /**
     * Stored by name in the JSON, so renaming or removing a constant makes existing stored lists
     * fail to decode.
     */
    ONCE,       // Une seule fois
    DAILY,      // Tous les jours
    WEEKLY,     // Une fois par semaine
    CUSTOM      // Jours personnalisés
}

/**
 * Configuration d'une notification de routine
 */
@Serializable
data class RoutineNotificationConfig(
    val routineId: String,
    val routineName: String,
    val isEnabled: Boolean = true,
    val recurrenceType: RecurrenceType,
    val scheduledTime: ScheduledTime,
    val customDays: List<Int> = emptyList(),
    val lastTriggered: Long? = null,
    val snoozeCount: Int = 0,
    val maxSnoozeCount: Int = 3,
    val snoozeMinutes: Int = 15
)

/**
 * Heure programmée pour une notification
 */
@Serializable
data class ScheduledTime(
    val hour: Int,      // 0-23
    val minute: Int     // 0-59
) {
    /**
     * Zero-pads both fields, so ScheduledTime(7, 5) prints "07:05"; it appears in the scheduling
     * log.
     */
    override fun toString(): String = String.format("%02d:%02d", hour, minute)
}

}
