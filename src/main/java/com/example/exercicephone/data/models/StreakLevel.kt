package com.example.exercicephone.data.models

// Niveau de streak basé sur les paliers
enum class StreakLevel(val emoji: String, val label: String) {
    /**
     * Declaration order sets ordinal from NONE upward; reordering changes ordinal comparisons.
     */
    NONE("", ""),
    SEED("🌱", "Ça commence!"),
    FIRE("🔥", "En feu!"),
    LIGHTNING("⚡", "Imparable!"),
    DIAMOND("💎", "Légendaire!"),
    STAR("🌟", "Flow Master!")
}
