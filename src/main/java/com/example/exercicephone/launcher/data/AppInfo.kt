package com.example.exercicephone.launcher.data

import android.graphics.drawable.Drawable

/**
 * Une application lançable, avec les préférences de l'utilisateur et son usage du jour.
 */
data class AppInfo(
    val packageName: String,
    val label: String,
    val icon: Drawable? = null,
    val isSystemApp: Boolean = false,
    val isFavorite: Boolean = false,
    val isHidden: Boolean = false,
    val category: AppCategory = AppCategory.UNCATEGORIZED,
    val usageTimeMillis: Long = 0L
)
