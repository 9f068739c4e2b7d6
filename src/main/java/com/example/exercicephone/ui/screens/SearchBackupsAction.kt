/*
 * Searches for backups in the given scope, passes each progress string into searchProgress, then
 * stores the found list and a summary count. isSearching is raised before the launch and lowered
 * in finally, so it clears after success or after any Exception.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.BackupManager
import com.example.exercicephone.data.models.BackupInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Recherche toutes les sauvegardes disponibles
 */
internal fun SearchBackupsAction(
    scope: CoroutineScope,
    isSearching: androidx.compose.runtime.MutableState<Boolean>,
    backupManager: BackupManager,
    searchProgress: androidx.compose.runtime.MutableState<String>,
    availableBackups: androidx.compose.runtime.MutableState<List<BackupInfo>>,
    lastBackupResult: androidx.compose.runtime.MutableState<String>
) {
    isSearching.value = true
    scope.launch {
        try {
            // Each progress string from searchAllBackups is shown exactly as received.
            val backups = backupManager.searchAllBackups { progress ->
                searchProgress.value = progress
            }
            availableBackups.value = backups
            lastBackupResult.value = "✅ Recherche terminée: ${availableBackups.value.size} sauvegarde(s) trouvée(s)"
        } catch (e: Exception) {
            lastBackupResult.value = "❌ Erreur lors de la recherche: ${e.message}"
        } finally {
            isSearching.value = false
        }
    }
}
