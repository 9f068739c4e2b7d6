package com.example.exercicephone.data.models

/**
 * Informations sur une sauvegarde (locale ou VPS)
 */
data class BackupInfo(
    val fileName: String,
    val fileSize: Long,
    val backupDate: String,
    val notesCount: Int = 0,
    val journalsCount: Int = 0,
    val audioFilesCount: Int = 0,
    val isRemote: Boolean = false, // true si sur VPS, false si local
    val filePath: String? = null
)
