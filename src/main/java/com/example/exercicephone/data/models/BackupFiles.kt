/*
 * Holds the audio file lists for notes and journals, kept separately.
 */
package com.example.exercicephone.data.models

data class BackupFiles(
    val audioNotes: List<AudioFileInfo>,
    val audioJournals: List<AudioFileInfo>
)
