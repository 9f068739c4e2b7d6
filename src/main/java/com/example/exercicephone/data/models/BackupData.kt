package com.example.exercicephone.data.models

/**
 * Structure des données de sauvegarde
 */
data class BackupData(
    val version: String = "2.0",
    val backupDate: String,
    val deviceId: String,
    val appVersion: String,
    val data: BackupContent,
    val files: BackupFiles,
    val metadata: BackupMetadata
)
