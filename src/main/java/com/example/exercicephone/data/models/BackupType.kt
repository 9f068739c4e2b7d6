package com.example.exercicephone.data.models

/**
 * Types de sauvegarde complets et incrémentaux
 */
enum class BackupType {
    /**
     * Each constant pairs a local or VPS target with full or incremental scope.
     */
    LOCAL_FULL,          // Sauvegarde locale complète
    LOCAL_INCREMENTAL,   // Sauvegarde locale incrémentale
    VPS_FULL,           // Sauvegarde VPS complète
    VPS_INCREMENTAL     // Sauvegarde VPS incrémentale
}
