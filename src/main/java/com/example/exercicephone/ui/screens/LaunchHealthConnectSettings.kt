package com.example.exercicephone.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.example.exercicephone.data.HealthConnectManager
import com.example.exercicephone.data.HealthConnectResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * openHealthConnectSettings
 *
 * One-line summary: Opens the Health Connect settings screen; with fallbacks to system app info or settings.
 *
 * Detailed description: Instantiates `HealthConnectManager` to obtain the Health Connect settings
 * intent and starts it when available. If launching Health Connect fails, attempts to open the
 * app-specific details screen as a fallback and finally the general Settings screen as last resort.
 * Runs in a coroutine launched in the given scope.
 *
 * Parameters:
 * - context: Android Context used to start activities.
 * - scope: CoroutineScope used to launch the work.
 */
internal class LaunchHealthConnectSettings(
    private val scope: CoroutineScope,
    private val context: Context
) : () -> Unit {
    /**
     * Returns at once; the manager lookup and any activity start run later inside the coroutine
     * launched in scope.
     */
    override fun invoke() {
            scope.launch {
                try {
                    val manager = HealthConnectManager(context)
                    val settingsIntent = manager.openHealthConnectSettings()
                    
                    if (settingsIntent.isSuccess()) {
                        // The cast assumes isSuccess implies a Success result; a
                        // ClassCastException here lands in the catch and triggers the fallbacks.
                        val intent = (settingsIntent as HealthConnectResult.Success<Intent>).data
                        context.startActivity(intent)
                    } else {
                        throw IllegalStateException("Health Connect settings unavailable")
                    }
                } catch (e: Exception) {
                    // Fallback vers les paramètres Android
                    try {
                        // Reached on a thrown exception or on a non-success result.
                        val fallbackIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.fromParts("package", "com.google.android.apps.healthdata", null)
                        }
                        context.startActivity(fallbackIntent)
                    } catch (fallbackException: Exception) {
                        // Last resort; an exception here is uncaught and escapes the launched
                        // coroutine.
                        val settingsIntent = Intent(Settings.ACTION_SETTINGS)
                        context.startActivity(settingsIntent)
                    }
                }
            }
    }
}
