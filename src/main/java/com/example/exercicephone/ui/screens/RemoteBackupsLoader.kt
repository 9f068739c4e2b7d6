package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

import com.example.exercicephone.data.VPSBackupManager
import com.example.exercicephone.data.models.BackupInfo

// Coroutine body that fetches the list of backups stored on the VPS
internal suspend fun loadRemoteBackups(
    vpsManager: VPSBackupManager,
    remoteBackups: MutableState<List<BackupInfo>>,
    isLoadingRemote: MutableState<Boolean>
) {
    remoteBackups.value = vpsManager.listRemoteBackups()
    // The loading flag drops only after the fetched list has been stored.
    isLoadingRemote.value = false
}
