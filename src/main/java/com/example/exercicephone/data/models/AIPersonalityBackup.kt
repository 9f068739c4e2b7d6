/*
 * Snapshot of personality settings: integer traits keyed by name, a style, and optional
 * instructions.
 */
package com.example.exercicephone.data.models

data class AIPersonalityBackup(
    val traits: Map<String, Int>,
    val communicationStyle: String,
    val customInstructions: String?
)
