package com.example.exercicephone.ui.screens

/**
 * Masque la liste des sauvegardes
 */
internal fun HideBackupsListAction(
    showBackupsList: androidx.compose.runtime.MutableState<Boolean>
) {
    // Only hides the list; availableBackups keeps its results for the next showing.
    showBackupsList.value = false
}
