/*
 * Holds the outcome of a sleep-session extraction and turns it into a one-line log message.
 */
package com.example.exercicephone.data

data class SimpleExtractionResult(
    val success: Boolean,
    val totalSessions: Int = 0,
    val oppoSessions: Int = 0,
    val sessions: List<SimpleSleepSession> = emptyList(),
    val sources: List<String> = emptyList(),
    val error: String? = null
) {
    fun toLogString(): String {
        // Only the success flag picks the branch, so a failure whose error is null prints "null".
        return if (success) {
            "✅ Extraction réussie: $totalSessions sessions dont $oppoSessions OppoHealth"
        } else {
            "❌ Extraction échouée: $error"
        }
    }
}
