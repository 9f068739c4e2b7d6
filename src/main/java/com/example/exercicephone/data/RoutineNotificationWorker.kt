package com.example.exercicephone.data

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.Calendar

/**
 * Worker pour la gestion en arrière-plan des notifications récurrentes
 */
class RoutineNotificationWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    
    override fun doWork(): Result {
        // Récupérer les données de la notification
        val routineId = inputData.getString("routine_id") ?: return Result.failure()
        // A missing id or name fails the work instead of showing an unnamed reminder.
        val routineName = inputData.getString("routine_name") ?: return Result.failure()
        // A value of -1 means the key is absent. When hour is -1, the time check is skipped and
        // minute is ignored.
        val hour = inputData.getInt("hour", -1)
        val minute = inputData.getInt("minute", -1)
        val targetDay = inputData.getInt("target_day", -1) // Pour les notifications de jour spécifique
        
        // Vérifier si nous sommes à l'heure prévue
        val calendar = Calendar.getInstance()
        // The five-minute window never crosses an hour boundary. For example, minute 30 matches 30
        // to 34, but minute 58 only matches 58 and 59.
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        val currentMinute = calendar.get(Calendar.MINUTE)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so target_day must use Calendar's
        // numbering.
        val currentDay = calendar.get(Calendar.DAY_OF_WEEK)
        
        // Vérifier l'heure (avec une marge de 5 minutes)
        val isRightTime = hour == -1 || 
            currentHour == hour && currentMinute >= minute && currentMinute < minute + 5
            
        // Vérifier le jour de la semaine pour les notifications spécifiques à un jour
        val isRightDay = targetDay == -1 || currentDay == targetDay
        
        // Si c'est le bon moment, afficher la notification
        if (isRightTime && isRightDay) {
            val notificationManager = RoutineNotificationManager.getInstance(applicationContext)
            notificationManager.showRoutineNotification(routineId, routineName)
        }
        
        // The work succeeds even when outside the window, so it is never retried.
        return Result.success()
    }
}
