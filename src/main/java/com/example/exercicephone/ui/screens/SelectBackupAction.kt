/*
 * Stores the chosen backup and swaps the list for the restore dialog, giving RestoreBackupAction
 * the non-null selectedBackup it needs.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.models.BackupInfo

/**
 * Sélectionne une sauvegarde pour la restauration
 */
internal fun SelectBackupAction(
    backup: BackupInfo,
    selectedBackup: androidx.compose.runtime.MutableState<BackupInfo?>,
    showBackupsList: androidx.compose.runtime.MutableState<Boolean>,
    showRestoreDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    selectedBackup.value = backup
    showBackupsList.value = false
    showRestoreDialog.value = true
}
