/*
 * Bundles every backup section into one value, and only the personality section may be null.
 */
package com.example.exercicephone.data.models

import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.Routine
import com.example.exercicephone.data.Session

/**
 * Preferences hold only string-to-string pairs, so any non-string setting must be turned into text
 * before it is stored.
 */
data class BackupContent(
    val notes: NotesBackup,
    val journals: JournalsBackup,
    val routines: List<Routine>,
    val exercises: List<Exercise>,
    val sessions: List<Session>,
    val projects: List<Project>,
    val objectives: List<Objective>,
    val aiPersonality: AIPersonalityBackup?,
    val chatHistory: List<BackupChatMessage>,
    val preferences: Map<String, String>
)
