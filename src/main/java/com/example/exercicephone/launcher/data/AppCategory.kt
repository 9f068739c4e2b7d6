package com.example.exercicephone.launcher.data

/**
 * Catégorie d'une application du launcher; le mode focus masque les applications DISTRACTING.
 */
enum class AppCategory {
    UNCATEGORIZED,
    DISTRACTING
}
