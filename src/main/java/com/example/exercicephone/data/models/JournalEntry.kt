/*
 * Represents one journal entry in which every field has a default, so an entry can be built from
 * only some values. One helper merges the single and multiple audio paths into a list, and another
 * joins the non-blank text fields into one string.
 */
package com.example.exercicephone.data.models

data class JournalEntry(
    val date: String = "",
    val mood: String = "",
    val note: String = "",
    val tags: List<String> = emptyList(),
    val audioPath: String? = null,
    val audioPaths: List<String>? = emptyList(),
    val audioTranscription: String? = null,
    val moodLevel: MoodLevel? = null,
    val emotions: List<Emotion> = emptyList(),
    val customEmotions: String? = "",
    val energyLevel: EnergyLevel? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val embedding: List<Float>? = null
) {
    /** Combine audioPath et audioPaths en une seule liste, audioPath en tête s'il n'y figure pas déjà */
    fun getAllAudioPaths(): List<String> {
        // A null audioPaths counts as empty, and the list is copied, so the entry's own list is
        // never changed.
        val paths = (audioPaths ?: emptyList()).toMutableList()
        // Example: audioPath "a" with audioPaths ["b"] gives ["a","b"], but if "a" is already
        // listed, the order stays as it is.
        audioPath?.let { if (!paths.contains(it)) paths.add(0, it) }
        return paths
    }
    /** Texte complet : note + transcription audio + émotions personnalisées + tags */
    fun getFullText(): String {
        val parts = mutableListOf<String>()
        if (note.isNotBlank()) parts.add(note)
        if (!audioTranscription.isNullOrBlank()) parts.add(audioTranscription)
        if (!customEmotions.isNullOrBlank()) parts.add(customEmotions)
        if (tags.isNotEmpty()) parts.add(tags.joinToString(" "))
        // Blank parts are skipped, so no extra separators appear, and an entry with all fields
        // blank gives an empty string.
        return parts.joinToString(" ")
    }
}
