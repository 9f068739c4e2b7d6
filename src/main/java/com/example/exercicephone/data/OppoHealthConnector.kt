/*
 * Reads sleep sessions from Health Connect for the last few days and turns each into a SleepData
 * carrying a 1–10 quality score and the minutes spent in each sleep stage. getRealSleepData tries
 * its sources in a fixed order and asks the next one only while nothing has been found, then sorts
 * the result newest first. Every step catches its exceptions and yields an empty list or false
 * instead of throwing. One lazily created client is shared by the reading, availability and
 * permission methods.
 */
package com.example.exercicephone.data

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import com.example.exercicephone.data.models.SleepData
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Classe pour gérer les vraies données de sommeil
class OppoHealthConnector(private val context: Context) {

    /**
     * Built on first access. If getOrCreate throws, the cached value is null and stays null for
     * this object's lifetime, so later calls never retry.
     */
    private val healthConnectClient by lazy {
        try {
            HealthConnectClient.getOrCreate(context)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val TAG = "OppoHealthConnector"
        private const val OPPO_HEALTH_PACKAGE = "com.oppo.health"
        private const val WEAR_HEALTH_PACKAGE = "com.google.android.apps.wear.health"
    }

    // Récupérer les vraies données de sommeil via Health Connect
    suspend fun getRealSleepData(days: Int = 7): List<SleepData> = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO. Any exception that escapes the steps below ends the call with an
        // empty list instead of propagating.
        try {
            Log.d(TAG, "🔍 Récupération des vraies données de sommeil...")

            val allSleepData = mutableListOf<SleepData>()

            // Méthode 1: Via Health Connect
            val healthConnectData = getHealthConnectSleepData(days)
            // Sources are consulted in order, and a later source is asked only while the list is
            // still empty, so results from two sources are never mixed.
            if (healthConnectData.isNotEmpty()) {
                Log.d(TAG, "✅ ${healthConnectData.size} sessions trouvées via Health Connect")
                allSleepData.addAll(healthConnectData)
            }

            // Méthode 2: Accès direct Oppo Health si rien n'a été trouvé
            if (allSleepData.isEmpty()) {
                Log.d(TAG, "🔄 Tentative d'accès direct Oppo Health...")
                allSleepData.addAll(getOppoHealthSleepData(days))
            }

            // Méthode 3: Via Wear Health Services
            if (allSleepData.isEmpty()) {
                Log.d(TAG, "🔄 Tentative Wear Health Services...")
                allSleepData.addAll(getWearHealthSleepData(days))
            }

            Log.d(TAG, "📊 Total récupéré: ${allSleepData.size} sessions de sommeil")
            // Dates are "yyyy-MM-dd" strings, whose text order matches calendar order, so the
            // newest night comes first. Sessions on the same date keep their relative order
            // because the sort is stable.
            allSleepData.sortedByDescending { it.date }

        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur récupération données: ${e.message}")
            emptyList()
        }
    }

    // Récupérer via Health Connect 
    private suspend fun getHealthConnectSleepData(days: Int): List<SleepData> {
        return try {
            // This return leaves the whole function, giving an empty list when no client could be
            // created.
            val client = healthConnectClient ?: return emptyList()

            val endTime = Instant.now()
            // The window is the last days × 24 hours ending now, so days = 7 starts exactly 168
            // hours ago rather than at midnight.
            val startTime = endTime.minus(days.toLong(), ChronoUnit.DAYS)

            Log.d(TAG, "🔍 Health Connect: recherche du $startTime au $endTime")

            client.let { healthClient ->
                val request = ReadRecordsRequest(
                    recordType = SleepSessionRecord::class,
                    timeRangeFilter = TimeRangeFilter.between(startTime, endTime)
                )

                val response = healthClient.readRecords(request)
                Log.d(TAG, "📋 Health Connect: ${response.records.size} sessions trouvées")

                response.records.map { record ->
                    convertHealthConnectToSleepData(record)
                }
            }

        } catch (e: Exception) {
            // A failed read, such as one lacking permission, is logged and reported as no data,
            // which lets getRealSleepData move on to the next source.
            Log.e(TAG, "❌ Erreur Health Connect: ${e.message}")
            emptyList()
        }
    }

    // Convertir une session Health Connect en SleepData
    private fun convertHealthConnectToSleepData(record: SleepSessionRecord): SleepData {
        val zoneId = ZoneId.systemDefault()
        val startTime = LocalDateTime.ofInstant(record.startTime, zoneId)
        // The date comes from the local start time, so a session from 23:30 on the 4th to 06:30 on
        // the 5th is dated the 4th.
        val endTime = LocalDateTime.ofInstant(record.endTime, zoneId)

        val duration = Duration.between(record.startTime, record.endTime)
        // Hours and the remaining minutes are truncated, so 7 h 45 min 59 s gives hours = 7 and
        // minutes = 45; the seconds are dropped.
        val totalHours = duration.toHours().toInt()
        val totalMinutes = (duration.toMinutes() % 60).toInt()

        // Calculer la qualité basée sur la durée et les phases
        val qualityScore = calculateSleepQuality(totalHours, totalMinutes, record.stages)

        return SleepData(
            date = startTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
            bedTime = record.startTime.toEpochMilli(),
            wakeTime = record.endTime.toEpochMilli(),
            hours = totalHours,
            minutes = totalMinutes,
            quality = qualityScore,
            deepSleepMinutes = getStageMinutes(record.stages, "DEEP"),
            lightSleepMinutes = getStageMinutes(record.stages, "LIGHT"),
            remSleepMinutes = getStageMinutes(record.stages, "REM"),
            awakeMinutes = getStageMinutes(record.stages, "AWAKE"),
            source = "health_connect"
        )
    }

    // Récupérer directement depuis Oppo Health 
    private suspend fun getOppoHealthSleepData(days: Int): List<SleepData> {
        return try {
            // Vérifier si Oppo Health est installé
            if (!isOppoHealthInstalled()) {
                Log.d(TAG, "⚠️ Oppo Health non installé")
                return emptyList()
            }

            Log.d(TAG, "🔍 Tentative d'accès direct Oppo Health...")

            emptyList() // Placeholder pour l'instant

        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur Oppo Health: ${e.message}")
            emptyList()
        }
    }

    // Récupérer via Wear Health Services
    private suspend fun getWearHealthSleepData(days: Int): List<SleepData> {
        return try {
            Log.d(TAG, "🔍 Tentative Wear Health Services...")

            emptyList() // Placeholder pour l'instant

        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur Wear Health: ${e.message}")
            emptyList()
        }
    }

    // Méthodes utilitaires

    private fun isOppoHealthInstalled(): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException when the package is absent. Other
            // exceptions are not caught here and reach the caller's try.
            context.packageManager.getPackageInfo(OPPO_HEALTH_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun calculateSleepQuality(hours: Int, minutes: Int, stages: List<SleepSessionRecord.Stage>): Int {
        val totalMinutes = hours * 60 + minutes

        // Score basé sur la durée (7-9h = optimal)
        val durationScore = when {
            // Branches are checked in order, so a shared bound goes to the earlier branch: 420
            // scores 10, 360 scores 8 and 300 scores 6. Anything under 300 or over 660 minutes
            // scores 4.
            totalMinutes in 420..540 -> 10  // 7-9h parfait
            totalMinutes in 360..420 || totalMinutes in 541..600 -> 8  // 6-7h ou 9-10h
            totalMinutes in 300..360 || totalMinutes in 601..660 -> 6  // 5-6h ou 10-11h
            else -> 4
        }

        // Score basé sur les phases de sommeil (sans phases, le score de durée compte seul)
        val stageScore = if (stages.isNotEmpty()) {
            val deepMinutes = getStageMinutes(stages, "DEEP")
            // For a zero-length session this float division gives NaN or infinity. NaN fails every
            // threshold and scores 4, while infinity scores 10.
            val deepPercentage = (deepMinutes * 100f) / totalMinutes

            when {
                deepPercentage >= 20 -> 10  // 20%+ sommeil profond
                deepPercentage >= 15 -> 8   // 15-20%
                deepPercentage >= 10 -> 6   // 10-15%
                else -> 4
            }
        } else durationScore

        // Example: 450 minutes with 81 deep minutes gives a duration score of 10 and 18% deep,
        // which scores 8, so the result is (10 + 8) / 2 = 9. Every partial score is even, so the
        // average is exact and lies between 4 and 10.
        return ((durationScore + stageScore) / 2).coerceIn(1, 10)
    }

    // Somme des minutes passées dans une phase donnée
    private fun getStageMinutes(stages: List<SleepSessionRecord.Stage>, stageType: String): Int {
        // Any name other than the four listed returns 0 at once.
        val stageCode = when (stageType) {
            "DEEP" -> SleepSessionRecord.STAGE_TYPE_DEEP
            "LIGHT" -> SleepSessionRecord.STAGE_TYPE_LIGHT
            "REM" -> SleepSessionRecord.STAGE_TYPE_REM
            "AWAKE" -> SleepSessionRecord.STAGE_TYPE_AWAKE
            else -> return 0
        }
        return stages.filter {
            it.stage == stageCode
        }.sumOf {
            // Each stage is truncated to whole minutes before summing, so two stages of 10 min 40
            // s add up to 20, not 21.
            Duration.between(it.startTime, it.endTime).toMinutes().toInt()
        }
    }

    // Vérifier la disponibilité

    suspend fun isHealthConnectAvailable(): Boolean {
        return try {
            // Reading the property forces the lazy creation. False here means getOrCreate threw.
            healthConnectClient != null
        } catch (e: Exception) {
            false
        }
    }

    // Demander les permissions Health Connect

    suspend fun requestHealthConnectPermissions(): Boolean {
        return try {
            // The result depends only on whether a client exists.
            val client = healthConnectClient ?: return false

            // Pour l'instant, on retourne true si le client est disponible

            true
        } catch (e: Exception) {
            Log.e(TAG, "❌ Erreur permissions: ${e.message}")
            false
        }
    }
}
