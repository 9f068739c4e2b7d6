package com.example.exercicephone.data

/**
 * Aperçu d'une sauvegarde
 */
data class BackupPreview(
    val version: String,
    val backupDate: String,
    val deviceId: String,
    val notesCount: Int,
    val journalsCount: Int,
    val routinesCount: Int,
    val exercisesCount: Int,
    val projectsCount: Int,
    val audioFilesCount: Int,
    val totalSize: Long
)
