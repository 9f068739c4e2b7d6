/*
 * Ranks five moods from best to worst, each with a numeric score, a display label and an emoji
 * string.
 */
package com.example.exercicephone.data.models

enum class MoodLevel(val value: Int, val label: String, val emoji: String) {
    /**
     * value runs from 5 for SUPER down to 1 for HORRIBLE, so a higher score means a better mood.
     */
    SUPER(5, "Super", "\u2b24"),
    BIEN(4, "Bien", "\u2b24"),
    MOYEN(3, "Moyen", "\u2b24"),
    MAUVAIS(2, "Mauvais", "\u2b24"),
    HORRIBLE(1, "Horrible", "\u2b24")
}
