package com.example.exercicephone.ui.screens

/**
 * Affiche la liste des sauvegardes disponibles
 */
internal fun ShowBackupsListAction(
    showBackupsList: androidx.compose.runtime.MutableState<Boolean>
) {
    // Only flips the flag; no search is started, so the list shows the current availableBackups.
    showBackupsList.value = true
}
