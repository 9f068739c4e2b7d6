/*
 * Handles the auto backup switch. It stores the new value and either schedules backups at the
 * chosen hour and minute or turns them off. It then refreshes the next backup text from the
 * scheduler.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AutoBackupScheduler

internal class AutoBackupEnabledChanged(
    private val scheduler: AutoBackupScheduler,
    private val isEnabled: MutableState<Boolean>,
    private val backupHour: MutableState<Int>,
    private val backupMinute: MutableState<Int>,
    private val nextBackupInfo: MutableState<String?>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        isEnabled.value = enabled
        if (enabled) {
            scheduler.enableAutoBackup(backupHour.value, backupMinute.value)
        } else {
            scheduler.disableAutoBackup()
        }
        // This is read after the change so the text matches the new setting.
        nextBackupInfo.value = scheduler.getNextBackupInfo()
    }
}
