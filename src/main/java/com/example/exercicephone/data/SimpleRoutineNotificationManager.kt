package com.example.exercicephone.data

import android.content.Context

/**
 * Gestionnaire simplifié des notifications pour les routines
 * Interface simple pour configurer rapidement les notifications
 */
class SimpleRoutineNotificationManager(private val context: Context) {
    
    /**
     * Every method here delegates to this manager, obtained through getInstance rather than built
     * per wrapper.
     */
    private val notificationManager = RoutineNotificationManager.getInstance(context)
    
    /**
     * Configure une notification quotidienne simple pour une routine
     */
    suspend fun setDailyReminder(routine: Routine, hour: Int, minute: Int) {
        // The preset turns routine, hour and minute into a config; hour and minute are not checked
        // here, and scheduling is left to the manager.
        val config = RoutineNotificationPresets.createDailyReminder(routine, hour, minute)
        notificationManager.scheduleRoutineNotification(config)
    }
    
    /**
     * Configure une notification en semaine
     */
    suspend fun setWeekdayReminder(routine: Routine, hour: Int, minute: Int) {
        val config = RoutineNotificationPresets.createWeekdayReminder(routine, hour, minute)
        notificationManager.scheduleRoutineNotification(config)
    }
    
    /**
     * Configure une notification weekend
     */
    suspend fun setWeekendReminder(routine: Routine, hour: Int, minute: Int) {
        val config = RoutineNotificationPresets.createWeekendReminder(routine, hour, minute)
        notificationManager.scheduleRoutineNotification(config)
    }
    
    /**
     * Active ou désactive les notifications pour une routine
     */
    suspend fun toggleNotifications(routineId: String, enabled: Boolean) {
        notificationManager.setNotificationEnabled(routineId, enabled)
    }
    
    /**
     * Supprime tous les rappels pour une routine
     */
    suspend fun removeAllReminders(routineId: String) {
        notificationManager.cancelRoutineNotification(routineId)
    }
    
    /**
     * Obtient la configuration de notification pour une routine
     */
    fun getNotificationConfig(routineId: String): RoutineNotificationManager.RoutineNotificationConfig? {
        return notificationManager.getNotificationConfig(routineId)
    }
    
    /**
     * Vérifie si les notifications sont activées pour une routine
     */
    fun areNotificationsEnabled(routineId: String): Boolean {
        // A routine with no stored configuration is reported as disabled.
        return getNotificationConfig(routineId)?.isEnabled ?: false
    }
    
    /**
     * Obtient toutes les notifications actives
     */
    fun getAllActiveNotifications(): List<RoutineNotificationManager.RoutineNotificationConfig> {
        // Disabled configurations are filtered out here, so only enabled ones are returned.
        return notificationManager.getAllNotificationConfigs().filter { it.isEnabled }
    }
}
