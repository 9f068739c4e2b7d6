/*
 * Reads the sleep sessions in a time window from Health Connect on the IO dispatcher. It flattens
 * each session's stage segments into one list of SleepStageDetails, giving each a text label, its
 * duration and the metadata of its session. Before returning Success it logs totals per stage
 * type. Any exception becomes an Error result that carries its message.
 */
package com.example.exercicephone.data

import android.util.Log
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.Duration
import java.time.Instant

private const val TAG = "HealthConnectExtractor"

/**
 * Extrait les phases de sommeil depuis SleepSessionRecord.stages
 */
suspend fun HealthConnectSleepExtractor.extractSleepStages(startTime: Instant, endTime: Instant): HealthConnectResult<List<SleepStageDetails>> = withContext(Dispatchers.IO) {
    try {
        Log.d(TAG, "💤 Extraction phases de sommeil depuis SleepSessionRecord.stages...")

        val request = ReadRecordsRequest(
            recordType = SleepSessionRecord::class,
            timeRangeFilter = TimeRangeFilter.between(startTime, endTime)
        )

        val response = healthConnectClient.readRecords(request)
        val sleepSessions = response.records

        Log.d(TAG, "📊 ${sleepSessions.size} sessions trouvées pour extraction phases")

        val allSleepStages = mutableListOf<SleepStageDetails>()

        sleepSessions.forEach { session ->
            Log.d(TAG, "🔍 Session ${session.metadata.id}: ${session.stages.size} phases")

            session.stages.forEach { stage ->
                val stageType = when (stage.stage) {
                    SleepSessionRecord.STAGE_TYPE_AWAKE -> "AWAKE"
                    SleepSessionRecord.STAGE_TYPE_SLEEPING -> "SLEEPING"
                    SleepSessionRecord.STAGE_TYPE_OUT_OF_BED -> "OUT_OF_BED"
                    SleepSessionRecord.STAGE_TYPE_LIGHT -> "LIGHT"
                    SleepSessionRecord.STAGE_TYPE_DEEP -> "DEEP"
                    SleepSessionRecord.STAGE_TYPE_REM -> "REM"
                    SleepSessionRecord.STAGE_TYPE_AWAKE_IN_BED -> "AWAKE_IN_BED"
                    else -> "UNKNOWN"
                }

                val sleepStageDetail = SleepStageDetails(
                    startTime = stage.startTime,
                    endTime = stage.endTime,
                    stageType = stageType,
                    duration = Duration.between(stage.startTime, stage.endTime),
                    metadata = session.metadata
                )

                allSleepStages.add(sleepStageDetail)
            }
        }

        Log.d(TAG, "✅ ${allSleepStages.size} phases de sommeil extraites")

        // The grouping is used only for logging; the returned list keeps session order, then stage
        // order within each session.
        if (allSleepStages.isNotEmpty()) {
            // Grouper par type de phase pour résumé
            val stagesByType = allSleepStages.groupBy { it.stageType }
            stagesByType.forEach { (type, stages) ->
                val totalMinutes = stages.sumOf { it.durationMinutes }
                Log.d(TAG, "   → $type: ${stages.size} segments (${totalMinutes}min)")
            }
        }

        HealthConnectResult.Success(allSleepStages)

    } catch (e: Exception) {
        Log.e(TAG, "❌ Erreur extraction phases", e)
        HealthConnectResult.Error("Extraction phases: ${e.message}")
    }
}
