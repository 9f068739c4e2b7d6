/*
 * When invoked as a suspending block, this copies the scheduler's last backup status into the
 * shared state that the screen reads.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AutoBackupScheduler
import kotlinx.coroutines.CoroutineScope

internal class AutoBackupStatusLoader(
    private val scheduler: AutoBackupScheduler,
    private val lastBackupStatus: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        lastBackupStatus.value = scheduler.getLastBackupStatus()
    }
}
