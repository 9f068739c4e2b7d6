package com.example.exercicephone.ui.screens

/**
 * Masque la boîte de dialogue de restauration
 */
internal fun HideRestoreDialogAction(
    showRestoreDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    // Leaves selectedBackup as is; the next selection overwrites it.
    showRestoreDialog.value = false
}
