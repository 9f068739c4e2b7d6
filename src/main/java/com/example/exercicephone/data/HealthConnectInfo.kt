/*
 * Holds one snapshot of Health Connect's state and renders it as log lines that each start with a
 * box-drawing bar.
 */
package com.example.exercicephone.data

import androidx.health.connect.client.HealthConnectClient

/**
 * État de Health Connect tel que HealthConnectManager.getHealthConnectInfo() le relève
 */
data class HealthConnectInfo(
    val isInitialized: Boolean,
    val sdkStatus: Int,
    val permissionStatus: HealthConnectPermissionStatus? = null,
    val availableDataTypes: List<String> = emptyList(),
    val errorMessage: String? = null
) {
    fun toLogString(): String {
        // Any status other than the two named ones reads as not available, and the raw number is
        // still printed next to it.
        val sdk = when (sdkStatus) {
            HealthConnectClient.SDK_AVAILABLE -> "✅ disponible"
            HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> "⚠️ mise à jour requise"
            else -> "❌ non disponible"
        }
        // A null permission status or a null error message leaves out its line. trimEnd removes
        // the newline after the last line.
        return buildString {
            appendLine("║ Health Connect initialisé: ${if (isInitialized) "✅ OUI" else "❌ NON"}")
            appendLine("║ SDK: $sdk ($sdkStatus)")
            permissionStatus?.let { appendLine(it.toLogString()) }
            appendLine("║ Types de données: ${availableDataTypes.joinToString(", ")}")
            errorMessage?.let { appendLine("║ Erreur: $it") }
        }.trimEnd()
    }
}
