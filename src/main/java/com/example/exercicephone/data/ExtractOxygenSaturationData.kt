/*
 * Reads the oxygen saturation records in a time window through the extractor's Health Connect
 * client and converts each into an OxygenSaturationPoint. It returns the points wrapped in a
 * HealthConnectResult, and any exception from the read or the mapping is logged and returned as an
 * Error instead of being thrown.
 */
package com.example.exercicephone.data

import android.util.Log
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Instant

/**
 * Extrait les données de saturation en oxygène pour une période donnée
 */
internal suspend fun HealthConnectSleepExtractor.extractOxygenSaturationData(
    startTime: Instant,
    endTime: Instant
): HealthConnectResult<List<OxygenSaturationPoint>> {
    return try {
        Log.d("HealthConnectExtractor", "🫧 Extraction saturation oxygène...")

        val request = ReadRecordsRequest(
            recordType = OxygenSaturationRecord::class,
            timeRangeFilter = TimeRangeFilter.between(startTime, endTime)
        )

        val response = healthConnectClient.readRecords(request)

        Log.d("HealthConnectExtractor", "📊 ${response.records.size} mesures de saturation")

        // The mapping keeps the order of response.records, and percentage.value is the plain
        // percent number, such as 97.0.
        val oxygenPoints = response.records.map { record ->
            OxygenSaturationPoint(
                time = record.time,
                percentage = record.percentage.value,
                metadata = record.metadata
            )
        }



        // average() of an empty list is NaN, so this summary is logged only when there are points;
        // readings of 96, 97 and 98 log as 97.0.
        if (oxygenPoints.isNotEmpty()) {
            val avgSaturation = oxygenPoints.map { it.percentage }.average()
            Log.d("HealthConnectExtractor", "🫧 ${oxygenPoints.size} points saturation (moyenne: ${String.format("%.1f", avgSaturation)}%)")
        }

        HealthConnectResult.Success(oxygenPoints)
    } catch (e: Exception) {
        Log.e("HealthConnectExtractor", "❌ Erreur extraction saturation oxygène", e)
        HealthConnectResult.Error("Extraction saturation: ${e.message}")
    }
}
