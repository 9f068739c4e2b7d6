/*
 * Six categories, each pairing a French display label with an emoji.
 */
package com.example.exercicephone.data.models

enum class AppCategory(val label: String, val emoji: String) {
    PHYSICAL("Physique", "💪"),
    MENTAL("Mental", "🧠"),
    WORK("Travail", "💼"),
    EDUCATION("Éducation", "📚"),
    SOCIAL("Social", "👥"),
    ENTERTAINMENT("Divertissement", "🎮")
}
