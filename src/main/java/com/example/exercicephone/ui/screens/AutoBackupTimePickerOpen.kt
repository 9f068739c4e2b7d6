/*
 * Opens the backup time picker by setting its shared visibility flag to true.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

internal class AutoBackupTimePickerOpen(
    private val showTimePickerDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTimePickerDialog.value = true
    }
}
