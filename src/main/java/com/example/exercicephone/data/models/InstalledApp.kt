package com.example.exercicephone.data.models

import android.graphics.drawable.Drawable

// ===== MODÈLES ADDITIONNELS =====

// Modèle pour les applications installées
data class InstalledApp(
    val packageName: String,
    val appName: String,
    val icon: Drawable?
)
