/*
 * Starts a restore of the chosen backup in the given coroutine scope and shows its progress and
 * outcome through Compose state. isRestoring is raised before the launch. On Success or Error, the
 * result text is written and both isRestoring and showRestoreDialog are cleared. A Progress result
 * only updates the progress text and leaves isRestoring true.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.RestoreManager
import com.example.exercicephone.data.models.BackupInfo
import com.example.exercicephone.data.models.RestoreResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Restaure une sauvegarde
 */
internal fun RestoreBackupAction(
    scope: CoroutineScope,
    isRestoring: androidx.compose.runtime.MutableState<Boolean>,
    restoreManager: RestoreManager,
    selectedBackup: androidx.compose.runtime.MutableState<BackupInfo?>,
    restoreProgress: androidx.compose.runtime.MutableState<String>,
    lastBackupResult: androidx.compose.runtime.MutableState<String>,
    showRestoreDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    isRestoring.value = true
    scope.launch {
        // selectedBackup must be set before this runs, or the !! throws inside the coroutine. The
        // callback formats each step as message plus counter, e.g. "Copie (3/10)".
        val result = restoreManager.restoreFromBackupInfo(selectedBackup.value!!) { current, total, message ->
            restoreProgress.value = "$message ($current/$total)"
        }
        when (result) {
            is RestoreResult.Success -> {
                lastBackupResult.value = "✅ RESTAURATION RÉUSSIE !\n\n⚠️ IMPORTANT : Fermez et rouvrez l'application\npour voir vos données restaurées.\n\n${result.itemsRestored} éléments restaurés."
                isRestoring.value = false
                showRestoreDialog.value = false
            }
            is RestoreResult.Error -> {
                lastBackupResult.value = "❌ ${result.message}"
                isRestoring.value = false
                showRestoreDialog.value = false
            }
            is RestoreResult.Progress -> restoreProgress.value = "${result.message} (${result.current}/${result.total})"
        }
    }
}
