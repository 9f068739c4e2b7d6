/*
 * Takes Health Connect through connection, permission check, sleep-data extraction and logging,
 * and reports each stage through the shared status state. The object is used as a no-argument
 * callback, and each call launches a coroutine on the given scope and raises the syncing flag. The
 * first stage that fails ends the coroutine with return@launch, so that stage's message stays as
 * the final status. The finally block resets the flag on every exit, including early returns and
 * exceptions. On success the final text counts the sleep sessions whose package is recognised as
 * an OppoHealth source.
 */
package com.example.exercicephone.ui.screens.sleep

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.DataSourceInfo
import com.example.exercicephone.data.HealthConnectExtractionSummary
import com.example.exercicephone.data.HealthConnectLogger
import com.example.exercicephone.data.HealthConnectManager
import com.example.exercicephone.data.HealthConnectResult
import com.example.exercicephone.data.HealthConnectSleepData
import com.example.exercicephone.data.HealthConnectSleepExtractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Gère l'initialisation de la connexion Health Connect et l'extraction des données de sommeil.
 */
internal class InitHealthConnectAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val isHealthConnectSyncing: MutableState<Boolean>,
    private val healthConnectStatus: MutableState<String>
) : () -> Unit {
    
    override fun invoke() {
        scope.launch {
            try {
                isHealthConnectSyncing.value = true
                healthConnectStatus.value = "🔄 Initialisation Health Connect..."

                val manager = HealthConnectManager(context)
                val initResult = manager.initializeConnection()
                // return@launch leaves only this coroutine block; the finally below still runs and
                // clears the flag.
                if (!initResult.isSuccess()) {
                    healthConnectStatus.value = "❌ ${initResult.getErrorMessage()}"
                    return@launch
                }

                healthConnectStatus.value = "🔑 Vérification permissions..."
                val permStatus = manager.checkPermissions()
                // The message shows granted over required permissions, for example "(3/5)" when
                // two are still missing.
                if (!permStatus.hasAllPermissions) {
                    healthConnectStatus.value =
                        "⚠️ Permissions manquantes (${permStatus.grantedPermissions}/${permStatus.requiredPermissions})"
                    return@launch
                }

                healthConnectStatus.value = "📊 Extraction données Health Connect..."
                // Relies on a successful initialization having set the client; if it is null, the
                // NullPointerException is reported by the generic catch.
                val client = manager.healthConnectClient!!
                val extractor = HealthConnectSleepExtractor(client)
                val extractionResult = extractor.extractAllSleepData(30, true, true)
                if (!extractionResult.isSuccess()) {
                    healthConnectStatus.value = "❌ Extraction échouée: ${extractionResult.getErrorMessage()}"
                    return@launch
                }

                healthConnectStatus.value = "📋 Analyse et logging..."
                // Relies on isSuccess() being true only for HealthConnectResult.Success; any other
                // type makes the cast throw into the catch below.
                val data = (extractionResult as HealthConnectResult.Success<HealthConnectSleepData>).data
                val logger = HealthConnectLogger()
                // success is fixed to true because every failure path has already returned.
                val summary = HealthConnectExtractionSummary(
                    success = true,
                    totalDataPoints = data.totalDataPoints,
                    sessionsFound = data.sleepSessions.size,
                    stagesFound = data.sleepStages.size,
                    heartRatePointsFound = data.heartRateDuringSleep.size,
                    extractionDurationMs = 0L,
                    dataSources = data.dataSources.map { it.packageName },
                    oppoDataFound = data.dataSources.any { it.isOppoHealth }
                )
                // The summary marks OppoHealth presence with each source's isOppoHealth flag,
                // while the status message below tests session package names with
                // DataSourceInfo.isOppoSource.
                logger.logCompleteAnalysis(data, summary)

                // Compter spécifiquement les sessions OppoHealth pour le message de statut
                val oppoSessions = data.sleepSessions.count {
                    // Counts per session, not per source: 4 sessions with 2 from an Oppo package
                    // give "2 sessions OppoHealth trouvées".
                    DataSourceInfo.isOppoSource(it.packageName)
                }
                // Zero matching sessions still counts as a completed extraction, but it shows a
                // warning instead of a success mark.
                healthConnectStatus.value =
                    if (oppoSessions > 0) "✅ ${data.totalDataPoints} points extraits - $oppoSessions sessions OppoHealth trouvées!"
                    else "⚠️ ${data.totalDataPoints} points extraits - Aucune donnée OppoHealth"
            } catch (e: Exception) {
                // Catches exceptions from any stage; a null exception message is shown as "null".
                healthConnectStatus.value = "❌ Erreur: ${e.message}"
                Log.e("SleepScreen", "Erreur sync Health Connect", e)
            } finally {
                // Runs after early returns too, so the syncing flag never remains set once the
                // coroutine ends.
                isHealthConnectSyncing.value = false
            }
        }
    }
}
