/*
 * A backup operation's outcome: Success carries a BackupInfo, Error a message and optional
 * exception, and Progress a current and total count with a message.
 */
package com.example.exercicephone.data.models

/**
 * Résultat d'une opération de sauvegarde
 */
sealed class BackupResult {
    data class Success(val backupInfo: BackupInfo) : BackupResult()
    data class Error(val message: String, val exception: Exception? = null) : BackupResult()
    data class Progress(val current: Int, val total: Int, val message: String) : BackupResult()
}
