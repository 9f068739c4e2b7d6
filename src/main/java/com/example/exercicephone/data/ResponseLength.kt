/*
 * Four response-length presets. Each pairs a French label and description with a token cap,
 * ranging from 150 up to 1200.
 */
package com.example.exercicephone.data

enum class ResponseLength(
    val label: String,
    val maxTokens: Int,
    val description: String
) {
    CONCISE("Concis", 150, "Réponses courtes et directes"),
    MEDIUM("Moyen", 350, "Équilibre entre détail et concision"),
    DETAILED("Détaillé", 700, "Analyses approfondies"),
    COMPREHENSIVE("Complet", 1200, "Réponses exhaustives avec exemples")
}
