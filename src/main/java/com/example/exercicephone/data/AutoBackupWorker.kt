/*
 * Runs one automatic backup as a WorkManager coroutine job. It builds a full local backup,
 * optionally uploads that archive to a VPS, removes old archives and reports each stage through
 * notifications. doWork drives the whole sequence, and the VPS step runs only when the VPS manager
 * reports a configuration and a shared-preferences flag allows uploads. Progress goes to one
 * notification ID and the final outcome to the next ID, so the channel is created before either is
 * posted. Any exception thrown in the sequence becomes a failure result with an error
 * notification.
 */
package com.example.exercicephone.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.exercicephone.R
import com.example.exercicephone.data.models.BackupResult
import java.io.File

/**
 * Worker pour sauvegarder automatiquement les données
 */
class AutoBackupWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    
    /**
     * These IDs are the same for every run, so a new run's notifications replace those left by the
     * previous run instead of piling up.
     */
    companion object {
        private const val TAG = "AutoBackupWorker"
        private const val CHANNEL_ID = "auto_backup_channel"
        private const val CHANNEL_NAME = "Sauvegardes automatiques"
        private const val NOTIFICATION_ID = 4001
    }
    
    /**
     * Returns success only when the local backup succeeds. A VPS upload error still ends in
     * success because the local archive exists; the error shows up only in the completion text.
     */
    override suspend fun doWork(): Result {
        Log.d(TAG, "🤖 Starting automatic backup...")
        
        // The try also covers building the managers and notifications, so a throw from any of them
        // goes to the catch below instead of leaving the worker.
        return try {
            // Créer la notification
            createNotificationChannel()
            showNotification("Sauvegarde automatique", "Sauvegarde en cours...")
            
            val backupManager = BackupManager(applicationContext)
            val vpsManager = VPSBackupManager(applicationContext)
            
            // Créer la sauvegarde locale
            val result = backupManager.createFullBackup { current, total, message ->
                Log.d(TAG, "Backup progress: $current/$total - $message")
            }
            
            when (result) {
                is BackupResult.Success -> {
                    Log.d(TAG, "✅ Local backup created: ${result.backupInfo.fileName}")
                    
                    // Envoyer au VPS si configuré et si l'auto-upload est activé
                    if (vpsManager.isConfigured() && shouldUploadToVPS()) {
                        Log.d(TAG, "📤 Uploading to VPS...")
                        showNotification("Sauvegarde automatique", "Envoi vers le VPS...")
                        
                        // The file to upload is rebuilt from the backup directory plus the file
                        // name in the result, so it relies on createFullBackup writing into that
                        // directory under that name.
                        val backupFile = File(
                            backupManager.getBackupDirectory(),
                            result.backupInfo.fileName
                        )
                        val vpsResult = vpsManager.uploadBackup(backupFile)
                        
                        // Other VPSResult variants post no completion notification, but the run
                        // still goes on to pruning and returns success.
                        when (vpsResult) {
                            is VPSResult.Success -> {
                                Log.d(TAG, "✅ VPS upload successful")
                                showCompletionNotification(
                                    "Sauvegarde terminée", 
                                    "Sauvegarde locale et VPS créées avec succès"
                                )
                            }
                            is VPSResult.Error -> {
                                Log.w(TAG, "⚠️ VPS upload failed: ${vpsResult.message}")
                                showCompletionNotification(
                                    "Sauvegarde locale créée", 
                                    "Échec de l'envoi vers le VPS: ${vpsResult.message}"
                                )
                            }
                            else -> {}
                        }
                    } else {
                        showCompletionNotification(
                            "Sauvegarde terminée", 
                            "Sauvegarde locale créée avec succès"
                        )
                    }
                    
                    // Nettoyer les anciennes sauvegardes (garder les 5 plus récentes)
                    cleanOldBackups(backupManager)
                    
                    // This is reached even when pruning fails, because cleanOldBackups catches and
                    // logs its own exceptions.
                    Result.success()
                }
                
                is BackupResult.Error -> {
                    Log.e(TAG, "❌ Backup failed: ${result.message}")
                    showCompletionNotification("Échec de la sauvegarde", result.message)
                    // Result.failure() marks this work as failed without a retry.
                    Result.failure()
                }
                
                else -> Result.failure()
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "Error during automatic backup", e)
            // A null exception message falls back to a fixed text, so the notification is never
            // blank.
            showCompletionNotification("Erreur de sauvegarde", e.message ?: "Erreur inconnue")
            Result.failure()
        }
    }
    
    /**
     * Vérifier si l'upload automatique vers VPS est activé
     */
    private fun shouldUploadToVPS(): Boolean {
        // A missing key yields false, so automatic upload stays off until the flag is stored as
        // true.
        val prefs = applicationContext.getSharedPreferences("VPSBackupSettings", Context.MODE_PRIVATE)
        return prefs.getBoolean("auto_upload_vps", false)
    }
    
    /**
     * Nettoyer les anciennes sauvegardes (garder les 5 plus récentes)
     */
    private suspend fun cleanOldBackups(backupManager: BackupManager) {
        try {
            val backups = backupManager.listBackups()
            
            // For example, with 7 archives listed, drop(5) keeps the first five in the order
            // listBackups returns and deletes the other two. With 5 or fewer archives, nothing is
            // deleted.
            if (backups.size > 5) {
                Log.d(TAG, "🗑️ Cleaning old backups (keeping last 5)")
                
                val backupsToDelete = backups.drop(5)
                // If one deletion throws, the loop stops and the remaining old archives stay until
                // a later run, because the catch only logs.
                backupsToDelete.forEach { backup ->
                    backupManager.deleteBackup(backup.fileName)
                    Log.d(TAG, "   Deleted: ${backup.fileName}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error cleaning old backups", e)
        }
    }
    
    /**
     * Créer le canal de notification
     */
    private fun createNotificationChannel() {
        // IMPORTANCE_LOW posts without sound. Creating a channel that already exists does not
        // override importance the user has changed, so calling this on every run is harmless.
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Notifications de sauvegarde automatique"
        }
        
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
    
    /**
     * Afficher une notification de progression
     */
    private fun showNotification(title: String, message: String) {
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        // Not ongoing, so the user can swipe it away. It carries no auto-cancel because it is
        // replaced or cancelled by the worker itself.
        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setOngoing(false)
            .build()
            
        // Every progress call reuses NOTIFICATION_ID, so the VPS stage text replaces the first
        // progress text instead of adding a second notification.
        notificationManager.notify(NOTIFICATION_ID, notification)
    }
    
    /**
     * Afficher une notification de fin
     */
    private fun showCompletionNotification(title: String, message: String) {
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
            
        // Uses a separate ID (4002) from the progress one (4001), which is cancelled here so it
        // does not stay posted beside it.
        notificationManager.cancel(NOTIFICATION_ID)
        notificationManager.notify(NOTIFICATION_ID + 1, notification)
    }
}
