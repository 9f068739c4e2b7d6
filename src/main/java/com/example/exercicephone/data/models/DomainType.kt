/*
 * Lists the six wellbeing domains, each with a fixed id, a French label, an icon, a color, a
 * weight and a description, plus an emoji lookup.
 */
package com.example.exercicephone.data.models

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bedtime
import androidx.compose.material.icons.outlined.CenterFocusStrong
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.FitnessCenter
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The color is a raw Long in ARGB form, so the leading 0xFF keeps each color fully opaque when it
 * is wrapped in a Compose Color. The weight is a plain Float per domain.
 */
enum class DomainType(
    val id: String,
    val label: String,
    val icon: ImageVector,
    val color: Long,
    val weight: Float,
    val description: String
) {
    PHYSICAL("physical", "Physique", Icons.Outlined.FitnessCenter, 0xFF81C784, 0.30f, "Force, cardio, mobilité"),
    MENTAL("mental", "Mental", Icons.Outlined.Psychology, 0xFF64B5F6, 0.20f, "Méditation, respiration, mindfulness"),
    SLEEP("sleep", "Sommeil", Icons.Outlined.Bedtime, 0xFF9FA8DA, 0.20f, "Qualité et durée du sommeil"),
    FOCUS("focus", "Focus", Icons.Outlined.CenterFocusStrong, 0xFFFFAB91, 0.15f, "Productivité et concentration"),
    NUTRITION("nutrition", "Nutrition", Icons.Outlined.Restaurant, 0xFF8BC34A, 0.10f, "Alimentation équilibrée"),
    HEALTH("health", "Santé", Icons.Outlined.Favorite, 0xFFE91E63, 0.15f, "Données corporelles du bracelet");

    /**
     * The when has no else branch, so adding a new constant will not compile until it gets an
     * emoji here.
     */
    fun getEmoji(): String {
        return when (this) {
            PHYSICAL -> "💪"
            MENTAL -> "🧠"
            SLEEP -> "😴"
            FOCUS -> "🎯"
            NUTRITION -> "🥗"
            HEALTH -> "❤️"
        }
    }
}
