package com.example.exercicephone.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.example.exercicephone.data.HealthConnectManager
import com.example.exercicephone.data.HealthConnectResult

/**
 * `OpenHealthConnectSettings` (Kotlin class)
 *
 * One-line summary: Opens Health Connect settings screen on user request.
 *
 * Detailed description: Attempts to launch the settings screen using `HealthConnectManager`;
 * if that fails, falls back to opening the app details settings page for the Health Connect app.
 */
internal class OpenHealthConnectSettings(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
            // Unlike LaunchHealthConnectSettings, this runs synchronously on the caller's thread.
            try {
                val manager = HealthConnectManager(context)
                val settingsResult = manager.openHealthConnectSettings()
                if (settingsResult.isSuccess()) {
                    // A failed cast is caught below and leads to the details-page fallback.
                    val intent = (settingsResult as HealthConnectResult.Success<Intent>).data
                    context.startActivity(intent)
                } else {
                    throw IllegalStateException("Health Connect settings unavailable")
                }
            } catch (e: Exception) {
                // Fallback vers les paramètres Android
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", "com.google.android.apps.healthdata", null)
                }
                // There is no further fallback, so an exception here propagates to the caller of
                // invoke.
                context.startActivity(intent)
            }
    }
}
