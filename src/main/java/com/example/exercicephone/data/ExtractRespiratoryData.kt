/*
 * Reads the respiratory rate records in a time window through the extractor's Health Connect
 * client and turns each into a RespiratoryRatePoint with its time, its rate in breaths per minute
 * and its metadata. It follows the same read, map, log and wrap steps as the oxygen saturation
 * extraction, and any exception becomes an Error that carries its message.
 */
package com.example.exercicephone.data

import android.util.Log
import androidx.health.connect.client.records.RespiratoryRateRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Instant

internal suspend fun HealthConnectSleepExtractor.extractRespiratoryData(
    startTime: Instant,
    endTime: Instant
): HealthConnectResult<List<RespiratoryRatePoint>> {
    return try {
        Log.d("HealthConnectExtractor", "🫁 Extraction fréquence respiratoire...")

        val request = ReadRecordsRequest(
            recordType = RespiratoryRateRecord::class,
            timeRangeFilter = TimeRangeFilter.between(startTime, endTime)
        )

        val response = healthConnectClient.readRecords(request)

        Log.d("HealthConnectExtractor", "📊 ${response.records.size} enregistrements respiratoires")

        val respiratoryPoints = response.records.map { record ->
            RespiratoryRatePoint(
                time = record.time,
                breathsPerMinute = record.rate,
                metadata = record.metadata
            )
        }



        if (respiratoryPoints.isNotEmpty()) {
            // The emptiness check matters because average() of no values is NaN; rates of 14, 15
            // and 16 log as 15.0 rpm.
            val avgRate = respiratoryPoints.map { it.breathsPerMinute }.average()
            Log.d("HealthConnectExtractor", "🫁 ${respiratoryPoints.size} points respiratoires (moyenne: ${String.format("%.1f", avgRate)} rpm)")
        }

        HealthConnectResult.Success(respiratoryPoints)
    } catch (e: Exception) {
        Log.e("HealthConnectExtractor", "❌ Erreur extraction fréquence respiratoire", e)
        HealthConnectResult.Error("Extraction fréquence respiratoire: ${e.message}")
    }
}
