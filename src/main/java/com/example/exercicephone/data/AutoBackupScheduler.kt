/*
 * Stores weekly auto-backup settings in a private SharedPreferences file and turns them into a
 * WorkManager periodic request for AutoBackupWorker, whose first run is placed at the next Friday
 * at the stored hour and minute. enableAutoBackup saves the settings before scheduling, and
 * setWifiOnly reschedules only while backup is enabled, so a constraint change reaches the queued
 * work. Every schedule is enqueued under one unique name with REPLACE, so each call supersedes the
 * previous request, and disableAutoBackup cancels it by that same name. runBackupNow enqueues a
 * separate one-off run. getNextBackupInfo recomputes the next Friday for display and never queries
 * WorkManager.
 */
package com.example.exercicephone.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDateTime
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.TimeUnit

class AutoBackupScheduler(private val context: Context) {

    /**
     * WORK_NAME links scheduling, replacement and cancellation of the periodic request, so all
     * three must keep using the same string.
     */
    companion object {
        private const val TAG = "AutoBackupScheduler"
        private const val WORK_NAME = "auto_backup_weekly"
        private const val PREFS_NAME = "AutoBackupPrefs"
        private const val KEY_ENABLED = "auto_backup_enabled"
        private const val KEY_HOUR = "auto_backup_hour"
        private const val KEY_MINUTE = "auto_backup_minute"
        private const val KEY_UPLOAD_TO_VPS = "auto_upload_vps"
        private const val KEY_WIFI_ONLY = "wifi_only"

        private const val DEFAULT_HOUR = 20
        private const val DEFAULT_MINUTE = 0
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val workManager = WorkManager.getInstance(context)

    /**
     * Activer la sauvegarde automatique chaque vendredi
     */
    fun enableAutoBackup(hour: Int = DEFAULT_HOUR, minute: Int = DEFAULT_MINUTE) {
        // The settings are written before scheduling because scheduleWeeklyBackup reads the
        // wifi-only flag back from these same preferences.
        prefs.edit().apply {
            putBoolean(KEY_ENABLED, true)
            putInt(KEY_HOUR, hour)
            putInt(KEY_MINUTE, minute)
            apply()
        }

        scheduleWeeklyBackup(hour, minute)
        Log.d(TAG, "✅ Auto-backup enabled for every Friday at $hour:${minute.toString().padStart(2, '0')}")
    }

    /**
     * Désactiver la sauvegarde automatique
     */
    fun disableAutoBackup() {
        prefs.edit().putBoolean(KEY_ENABLED, false).apply()
        // Only the named periodic request is cancelled; manual runs from runBackupNow are enqueued
        // without a unique name and are not affected.
        workManager.cancelUniqueWork(WORK_NAME)
        Log.d(TAG, "❌ Auto-backup disabled")
    }

    /**
     * Vérifier si la sauvegarde automatique est activée
     */
    fun isAutoBackupEnabled(): Boolean {
        return prefs.getBoolean(KEY_ENABLED, false)
    }

    /**
     * Obtenir l'heure de sauvegarde
     */
    fun getBackupHour(): Int {
        return prefs.getInt(KEY_HOUR, DEFAULT_HOUR)
    }

    /**
     * Obtenir les minutes de sauvegarde
     */
    fun getBackupMinute(): Int {
        return prefs.getInt(KEY_MINUTE, DEFAULT_MINUTE)
    }

    /**
     * Activer/désactiver l'upload automatique vers VPS
     */
    fun setAutoUploadToVPS(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_UPLOAD_TO_VPS, enabled).apply()

        // Synchroniser avec VPSBackupSettings
        val vpsPrefs = context.getSharedPreferences("VPSBackupSettings", Context.MODE_PRIVATE)
        vpsPrefs.edit().putBoolean("auto_upload_vps", enabled).apply()

        Log.d(TAG, "Auto-upload to VPS: $enabled")
    }

    /**
     * Vérifier si l'upload automatique vers VPS est activé
     */
    fun isAutoUploadToVPSEnabled(): Boolean {
        return prefs.getBoolean(KEY_UPLOAD_TO_VPS, false)
    }

    /**
     * Activer/désactiver le mode WiFi uniquement
     */
    fun setWifiOnly(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_WIFI_ONLY, enabled).apply()

        // Reprogrammer le travail avec les nouvelles contraintes
        if (isAutoBackupEnabled()) {
            scheduleWeeklyBackup(getBackupHour(), getBackupMinute())
        }
    }

    /**
     * Vérifier si le mode WiFi uniquement est activé
     */
    fun isWifiOnly(): Boolean {
        // Defaults to true, so an unmetered network is required until the user turns this off.
        return prefs.getBoolean(KEY_WIFI_ONLY, true) // Par défaut: WiFi uniquement
    }

    /**
     * Programmer la sauvegarde hebdomadaire
     */
    private fun scheduleWeeklyBackup(hour: Int, minute: Int) {
        // Calculer le prochain vendredi
        val now = LocalDateTime.now()
        // nextOrSame keeps today when today is Friday; e.g. Friday 21:00 with a 20:00 setting
        // gives today 20:00, which is in the past, so the check below moves it to next Friday
        // 20:00.
        val nextFriday = now
            .with(TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY))
            .withHour(hour)
            .withMinute(minute)
            .withSecond(0)
            .withNano(0)

        // Si c'est déjà passé aujourd'hui, prendre le prochain vendredi
        val scheduledTime = if (nextFriday.isBefore(now) || nextFriday.isEqual(now)) {
            nextFriday.plusWeeks(1)
        } else {
            nextFriday
        }

        // Wednesday 10:00 to Friday 20:00 gives 2 days 10 hours, i.e. 3480 minutes; toMinutes
        // truncates any leftover seconds.
        val duration = Duration.between(now, scheduledTime)
        val delayMinutes = duration.toMinutes()

        Log.d(TAG, "📅 Next backup scheduled for: $scheduledTime")
        // The modulo operations split the total into days, remaining hours and remaining minutes
        // for the log.
        Log.d(TAG, "⏰ Delay: ${duration.toDays()} days, ${duration.toHours() % 24} hours, ${duration.toMinutes() % 60} minutes")

        // Contraintes pour le travail
        val constraintsBuilder = Constraints.Builder()
            .setRequiresBatteryNotLow(true)

        // Mode WiFi uniquement si activé
        if (isWifiOnly()) {
            // Without wifi-only there is no network constraint at all; the battery-not-low
            // requirement applies in both cases.
            constraintsBuilder.setRequiredNetworkType(NetworkType.UNMETERED)
        }

        val constraints = constraintsBuilder.build()

        // Planifier le travail périodique (une fois par semaine, fenêtre de 15 minutes)
        val periodicWork = PeriodicWorkRequestBuilder<AutoBackupWorker>(
            7, TimeUnit.DAYS,  // Répéter tous les 7 jours
            15, TimeUnit.MINUTES
        )
            .setInitialDelay(delayMinutes, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .addTag("auto_backup")
            .build()

        // Enqueue le travail unique avec politique de remplacement
        workManager.enqueueUniquePeriodicWork(
            WORK_NAME,
            ExistingPeriodicWorkPolicy.REPLACE,
            periodicWork
        )

        Log.d(TAG, "✅ Weekly backup work scheduled")
    }

    /**
     * Exécuter une sauvegarde immédiatement
     */
    fun runBackupNow() {
        // A manual run needs any connection and ignores the wifi-only and battery settings used
        // for the weekly schedule.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val oneTimeWork = OneTimeWorkRequestBuilder<AutoBackupWorker>()
            .setConstraints(constraints)
            .addTag("manual_backup")
            .build()

        workManager.enqueue(oneTimeWork)
        Log.d(TAG, "🚀 Manual backup triggered")
    }

    /**
     * Obtenir la prochaine date de sauvegarde prévue
     */
    fun getNextBackupInfo(): String {
        if (!isAutoBackupEnabled()) {
            return "Sauvegarde automatique désactivée"
        }

        val now = LocalDateTime.now()
        // Mirrors the Friday calculation in scheduleWeeklyBackup from the stored hour and minute
        // rather than from the enqueued request.
        val nextFriday = now
            .with(TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY))
            .withHour(getBackupHour())
            .withMinute(getBackupMinute())
            .withSecond(0)

        val scheduledTime = if (nextFriday.isBefore(now) || nextFriday.isEqual(now)) {
            nextFriday.plusWeeks(1)
        } else {
            nextFriday
        }

        val duration = Duration.between(now, scheduledTime)
        val days = duration.toDays()
        val hours = duration.toHours() % 24
        val minutes = duration.toMinutes() % 60

        val info = StringBuilder()
        // The label always names Friday; e.g. hour 8, minute 5 prints "8h05".
        info.append("Prochaine sauvegarde : Vendredi ${getBackupHour()}h${getBackupMinute().toString().padStart(2, '0')}\n")
        info.append("Dans $days jour(s), $hours heure(s), $minutes minute(s)")

        if (isWifiOnly()) {
            info.append("\n(WiFi uniquement)")
        }
        if (isAutoUploadToVPSEnabled()) {
            info.append("\n(Auto-upload VPS activé)")
        }

        return info.toString()
    }

    /**
     * Obtenir le statut de la sauvegarde automatique
     */
    fun getLastBackupStatus(): String {
        // Reflects only the enabled flag, not the outcome of any earlier backup run.
        return if (isAutoBackupEnabled()) {
            "Sauvegarde automatique active"
        } else {
            "Sauvegarde automatique désactivée"
        }
    }
}
