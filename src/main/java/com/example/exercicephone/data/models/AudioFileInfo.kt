/*
 * Audio file entry with a relative path, a size, an optional SHA-256 hash and an optional linked
 * id.
 */
package com.example.exercicephone.data.models

data class AudioFileInfo(
    val relativePath: String,
    val size: Long,
    val sha256: String?,
    val linkedToId: String?
)
