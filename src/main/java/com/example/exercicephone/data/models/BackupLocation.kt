package com.example.exercicephone.data.models

/**
 * Emplacements de sauvegarde disponibles
 */
enum class BackupLocation {
    /**
     * Ordinals follow this declaration order, so reordering the constants changes them.
     */
    INTERNAL_STORAGE,    // Stockage interne Android
    EXTERNAL_STORAGE,    // Stockage externe (SD card)
    VPS                  // Serveur VPS distant
}
