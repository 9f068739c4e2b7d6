/*
 * Reads the sleep sessions in a time window from Health Connect, newest first, and turns each into
 * a SleepSessionDetails holding its start, end, computed duration, title, notes, metadata and
 * source package name. Each session is logged field by field. The list is then scanned for
 * sessions that DataSourceInfo.isOppoSource accepts, but only to log them or to warn that there
 * are none. The returned Success holds every session whatever that scan finds, and any exception
 * becomes an Error.
 */
package com.example.exercicephone.data

import android.util.Log
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Duration
import java.time.Instant

/**
 * Extrait les sessions de sommeil pour une période donnée
 */
internal suspend fun HealthConnectSleepExtractor.extractSleepSessions(
    startTime: Instant,
    endTime: Instant
): HealthConnectResult<List<SleepSessionDetails>> {
    return try {
        Log.d("HealthConnectExtractor", "🌙 Extraction sessions de sommeil...")

        val request = ReadRecordsRequest(
            recordType = SleepSessionRecord::class,
            timeRangeFilter = TimeRangeFilter.between(startTime, endTime),
            ascendingOrder = false // Sessions les plus récentes d'abord
        )

        val response = healthConnectClient.readRecords(request)

        Log.d("HealthConnectExtractor", "📊 ${response.records.size} sessions de sommeil trouvées")

        // Because the request sorts in descending order, index 0 in these logs is the most recent
        // session.
        val sessions = response.records.mapIndexed { index, session ->
            val duration = Duration.between(session.startTime, session.endTime)
            val source = session.metadata.dataOrigin.packageName

            Log.d("HealthConnectExtractor", "🌙 Session $index:")
            Log.d("HealthConnectExtractor", "   → Début: ${session.startTime}")
            Log.d("HealthConnectExtractor", "   → Fin: ${session.endTime}")
            Log.d("HealthConnectExtractor", "   → Durée: ${duration.toMinutes()}min")
            Log.d("HealthConnectExtractor", "   → Source: $source")
            // A null title or null notes are logged as N/A but stay null in the returned details.
            Log.d("HealthConnectExtractor", "   → Titre: ${session.title ?: "N/A"}")
            Log.d("HealthConnectExtractor", "   → Notes: ${session.notes ?: "N/A"}")

            SleepSessionDetails(
                startTime = session.startTime,
                endTime = session.endTime,
                duration = duration,
                title = session.title,
                notes = session.notes,
                metadata = session.metadata,
                source = source
            )
        }

        // Détection des sessions provenant d'OppoHealth
        val oppoSessions = sessions.filter { DataSourceInfo.isOppoSource(it.packageName) }
        if (oppoSessions.isNotEmpty()) {
            Log.d("HealthConnectExtractor", "🎯 ${oppoSessions.size} sessions OppoHealth trouvées!")
            oppoSessions.forEach { session ->
                Log.d("HealthConnectExtractor", "   🟢 OppoHealth: ${session.durationFormatted} (${session.bedTimeFormatted} → ${session.wakeTimeFormatted})")
            }
        } else {
            Log.w("HealthConnectExtractor", "⚠️ Aucune session OppoHealth trouvée")
        }

        HealthConnectResult.Success(sessions)
    } catch (e: Exception) {
        Log.e("HealthConnectExtractor", "❌ Erreur extraction sessions", e)
        // If the exception has no message, the error text ends with null.
        HealthConnectResult.Error("Extraction sessions: ${e.message}")
    }
}
