/*
 * Handles the VPS upload switch. It updates the screen state first and then saves the same value
 * in the scheduler.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AutoBackupScheduler

internal class AutoBackupVpsUploadChanged(
    private val scheduler: AutoBackupScheduler,
    private val autoUploadVPS: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        autoUploadVPS.value = enabled
        scheduler.setAutoUploadToVPS(enabled)
    }
}
