/*
 * Holds one journal entry in flat form, with mood, mood level, emotions and energy level stored as
 * plain strings instead of typed values.
 */
package com.example.exercicephone.data.models

data class JournalBackupItem(
    val date: String,
    val mood: String?,
    val note: String,
    val tags: List<String>,
    val audioPath: String?,
    val audioPaths: List<String>?,
    val audioTranscription: String?,
    val moodLevel: String?,
    val emotions: List<String>,
    val customEmotions: String?,
    val energyLevel: String?,
    val timestamp: Long,
    val embedding: List<Float>?
)
