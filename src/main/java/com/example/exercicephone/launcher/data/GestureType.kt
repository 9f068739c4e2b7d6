/*
 * Lists the home-screen gestures with their French labels, resolves each one's default action, and
 * parses stored names back into gestures.
 */
package com.example.exercicephone.launcher.data

/**
 * Types de gestes disponibles sur l'écran d'accueil
 */
enum class GestureType(val displayName: String) {
    SWIPE_UP("Swipe vers le haut"),
    SWIPE_DOWN("Swipe vers le bas"),
    SWIPE_LEFT("Swipe vers la gauche"),
    SWIPE_RIGHT("Swipe vers la droite"),
    LONG_PRESS("Appui long"),
    DOUBLE_TAP("Double tap");

    val defaultAction: GestureAction
        get() = DefaultGestures.defaults[this] ?: GestureAction.NONE

    companion object {
        fun fromString(value: String): GestureType {
            // Names that match no constant fall back to SWIPE_UP.
            return values().find { it.name == value } ?: SWIPE_UP
        }
    }
}
