/*
 * Uploads the first local backup to the VPS from a UI callback. The busy flag, progress text and
 * final message are shared Compose states. They are updated from a coroutine on the given scope
 * that lists local backups, builds the file path and uploads the file.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

import com.example.exercicephone.data.BackupManager
import com.example.exercicephone.data.VPSBackupManager
import com.example.exercicephone.data.VPSResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UploadBackupAction(
    private val scope: CoroutineScope,
    private val isUploading: MutableState<Boolean>,
    private val uploadResult: MutableState<String?>,
    private val backupManager: BackupManager,
    private val vpsManager: VPSBackupManager,
    private val uploadProgress: MutableState<String?>
) : () -> Unit {

    override fun invoke() {
        isUploading.value = true
        uploadResult.value = null

        scope.launch {
            val localBackups = backupManager.listBackups()
            // With nothing to send, the busy flag must be cleared here, because the return skips
            // the reset at the end.
            if (localBackups.isEmpty()) {
                uploadResult.value = "❌ Aucune sauvegarde locale à envoyer"
                isUploading.value = false
                return@launch
            }

            val latestBackup = localBackups.first()
            // The file is looked up by the entry's file name in Qinos_Backups, under the public
            // Documents directory.
            val backupFile = java.io.File(
                android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_DOCUMENTS
                ),
                "Qinos_Backups/${latestBackup.fileName}"
            )

            // Each progress report becomes text such as "<message> (2/5)" when current is 2 and
            // total is 5.
            val result = vpsManager.uploadBackup(backupFile) { current, total, message ->
                uploadProgress.value = "$message ($current/$total)"
            }

            when (result) {
                is VPSResult.Success -> {
                    uploadResult.value = "✅ ${result.message}"
                }
                is VPSResult.SuccessWithFile -> {
                    uploadResult.value = "✅ ${result.message}"
                }
                is VPSResult.Error -> {
                    uploadResult.value = "❌ ${result.message}"
                }
            }
            isUploading.value = false
        }
    }
}
