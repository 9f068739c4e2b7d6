/*
 * Names six muscle conditions, each with a French label, an emoji and a display colour.
 */
package com.example.exercicephone.data.models

/**
 * color holds a 0xAARRGGBB value in a Long, and the leading FF makes each colour fully opaque.
 */
enum class MuscleState(val label: String, val emoji: String, val color: Long) {
    OK("En forme", "✅", 0xFF4CAF50),
    FATIGUE("Fatigué", "😴", 0xFFFFC107),
    COURBATURE("Courbatures", "💤", 0xFFFF9800),
    DOULEUR("Douloureux", "⚠️", 0xFFFF5722),
    BLESSE("Blessé", "🚨", 0xFFF44336),
    RECUPERATION("En récupération", "🔄", 0xFF9C27B0)
}
