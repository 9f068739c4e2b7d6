/*
 * Reads Health Connect sleep sessions from the last few days on the IO dispatcher and condenses
 * them into a SimpleExtractionResult. The single suspend method checks SDK availability, then the
 * sleep read permission, then queries newest first. It maps each record to a SimpleSleepSession,
 * logs it, and counts sessions whose source package matches any of three vendor substrings. Failed
 * checks and any thrown Exception come back as a result with success = false and an error text
 * instead of propagating.
 */
package com.example.exercicephone.data

import android.content.Context
import android.util.Log
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Méthode simplifiée pour récupérer les données sommeil
 */
class HealthConnectSimple(private val context: Context) {
    
    companion object {
        private const val TAG = "HealthConnectSimple"
    }
    
    /**
     * Version ultra-simple de l'extraction des sessions de sommeil
     */
    suspend fun extractSleepSessions(days: Int = 7): SimpleExtractionResult = withContext(Dispatchers.IO) {
        return@withContext try {
            Log.d(TAG, "🔄 Début extraction simple Health Connect ($days jours)")
            
            // Vérifier SDK d'abord
            val sdkStatus = HealthConnectClient.getSdkStatus(context)
            // Any status other than available ends the call here, so getOrCreate is never reached
            // on a device without a usable provider.
            if (sdkStatus != HealthConnectClient.SDK_AVAILABLE) {
                return@withContext SimpleExtractionResult(
                    success = false,
                    error = "Health Connect SDK non disponible (status: $sdkStatus)"
                )
            }
            
            // Créer le client
            val client = HealthConnectClient.getOrCreate(context)
            
            // Vérifier les permissions
            val permissions = setOf(
                HealthPermission.getReadPermission(SleepSessionRecord::class)
            )
            
            val grantedPermissions = client.permissionController.getGrantedPermissions()
            // Only the sleep read permission is required; other granted or missing permissions do
            // not matter here, and this method only checks permissions and never requests them.
            if (!grantedPermissions.containsAll(permissions)) {
                return@withContext SimpleExtractionResult(
                    success = false,
                    error = "Permissions manquantes pour les sessions de sommeil"
                )
            }
            
            // Définir la plage de temps
            val endTime = Instant.now()
            // The window is a fixed duration back from now, so days = 7 gives exactly 168 hours
            // ending at the current instant rather than whole calendar days.
            val startTime = endTime.minus(days.toLong(), ChronoUnit.DAYS)
            
            Log.d(TAG, "📅 Extraction de $startTime à $endTime")
            
            // Lecture simple et directe
            val timeFilter = TimeRangeFilter.between(startTime, endTime)
            // ascendingOrder = false returns the most recent sessions first, so the sessions list
            // and the logs run from newest to oldest.
            val request = ReadRecordsRequest(
                recordType = SleepSessionRecord::class,
                timeRangeFilter = timeFilter,
                ascendingOrder = false
            )
            
            val response = client.readRecords(request)
            Log.d(TAG, "📊 ${response.records.size} sessions trouvées")
            
            // Extraire les informations essentielles
            val sleepSessions = response.records.map { record ->
                SimpleSleepSession(
                    startTime = record.startTime,
                    endTime = record.endTime,
                    durationMinutes = Duration.between(record.startTime, record.endTime).toMinutes(),
                    packageName = record.metadata.dataOrigin.packageName,
                    title = record.title,
                    notes = record.notes
                )
            }
            
            // Log des résultats
            sleepSessions.forEach { session ->
                Log.d(TAG, "🌙 Session: ${session.durationMinutes}min de ${session.packageName}")
                Log.d(TAG, "   → ${session.startTime} → ${session.endTime}")
                if (session.title != null) Log.d(TAG, "   → Titre: ${session.title}")
                if (session.notes != null) Log.d(TAG, "   → Notes: ${session.notes}")
            }
            
            // Vérifier spécifiquement Oppo
            val oppoSessions = sleepSessions.filter { session ->
                session.packageName.contains("heytap", ignoreCase = true) ||
                session.packageName.contains("oppo", ignoreCase = true) ||
                session.packageName.contains("oplus", ignoreCase = true)
            }
            
            Log.d(TAG, "🎯 RÉSULTAT:")
            Log.d(TAG, "   → Total sessions: ${sleepSessions.size}")
            Log.d(TAG, "   → Sessions OppoHealth: ${oppoSessions.size}")
            
            if (oppoSessions.isNotEmpty()) {
                Log.d(TAG, "✅ DONNÉES OPPO TROUVÉES:")
                oppoSessions.forEach { session ->
                    Log.d(TAG, "   🟢 ${session.packageName}: ${session.durationMinutes}min")
                }
            } else {
                Log.w(TAG, "⚠️ AUCUNE DONNÉE OPPO TROUVÉE")
                Log.d(TAG, "   Sources trouvées:")
                // When nothing matches, each distinct source package is logged once, in first-seen
                // order, to show which apps did write sleep data.
                sleepSessions.map { it.packageName }.distinct().forEach { pkg ->
                    Log.d(TAG, "   → $pkg")
                }
            }
            
            // The count of matched sessions is returned alongside the full list; sources holds the
            // distinct package names and is empty when no records were read.
            SimpleExtractionResult(
                success = true,
                totalSessions = sleepSessions.size,
                oppoSessions = oppoSessions.size,
                sessions = sleepSessions,
                sources = sleepSessions.map { it.packageName }.distinct()
            )
            
        } catch (e: Exception) {
            // Catching Exception turns anything thrown by the client calls or the mapping into a
            // failed result carrying the exception message, which reads as null text when the
            // exception has no message.
            Log.e(TAG, "❌ Erreur extraction simple", e)
            SimpleExtractionResult(
                success = false,
                error = "Erreur: ${e.message}"
            )
        }
    }


}
