/*
 * Backup size, checksum and file count; compression defaults to "zip".
 */
package com.example.exercicephone.data.models

data class BackupMetadata(
    val totalSize: Long,
    val checksum: String,
    val filesCount: Int,
    val compression: String = "zip"
)
