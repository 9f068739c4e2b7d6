/*
 * Gesture actions for the home screen, each with a French label and an emoji icon.
 */
package com.example.exercicephone.launcher.data

/**
 * Actions qu'un geste de l'écran d'accueil peut déclencher
 */
enum class GestureAction(val displayName: String, val icon: String) {
    NONE("Aucune action", "🚫"),
    OPEN_APPLICATIONS("Ouvrir les applications", "📱"),
    OPEN_SEARCH("Recherche rapide", "🔍"),
    OPEN_NOTE("Note rapide", "📝"),
    OPEN_FOCUS("Session focus", "🎯"),
    OPEN_SETTINGS("Réglages du launcher", "⚙️");

    companion object {
        fun fromString(value: String): GestureAction {
            // Matches the exact enum name, case included; unknown or empty text falls back to
            // NONE.
            return values().find { it.name == value } ?: NONE
        }
    }
}
