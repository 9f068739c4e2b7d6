/*
 * Suspends while the preferences restore their default page settings.
 */
package com.example.exercicephone.launcher.ui

import com.example.exercicephone.launcher.data.LauncherPagesPreferences

suspend fun resetPagesToDefaults(
    preferences: LauncherPagesPreferences
) {
    preferences.resetToDefaults()
}
