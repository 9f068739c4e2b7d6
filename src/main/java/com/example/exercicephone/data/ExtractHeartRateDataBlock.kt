/*
 * Reads every heart rate record in the given window and flattens each record's samples into
 * HeartRatePoint values. Each point carries the metadata of the record it came from. Average, min
 * and max are only logged, and any exception becomes an Error result.
 */
package com.example.exercicephone.data

import android.util.Log
import androidx.health.connect.client.records.HeartRateRecord
import java.time.Instant
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 🎯 Extraction fréquence cardiaque
 */
suspend fun HealthConnectSleepExtractor.extractHeartRateData(
    startTime: Instant,
    endTime: Instant
): HealthConnectResult<List<HeartRatePoint>> = withContext(Dispatchers.IO) {
    try {
        Log.d("HealthConnectExtractor", "❤️ Extraction fréquence cardiaque...")
        
        val records = readAllRecords(HeartRateRecord::class, startTime, endTime)
        Log.d("HealthConnectExtractor", "📊 ${records.size} enregistrements de fréquence cardiaque")
        
        // Each sample becomes one point. For example, two records with 3 and 5 samples give 8
        // points.
        val heartRatePoints = records.flatMap { record ->
            record.samples.map { sample ->
                HeartRatePoint(
                    time = sample.time,
                    beatsPerMinute = sample.beatsPerMinute,
                    metadata = record.metadata
                )
            }
        }
        
        // This guard is needed because minOf and maxOf throw on an empty list, and roundToInt
        // throws on the NaN average.
        if (heartRatePoints.isNotEmpty()) {
            // For example, 60, 62 and 70 bpm average to 64.0, which is logged as 64.
            val avgHR = heartRatePoints.map { it.beatsPerMinute }.average()
            Log.d("HealthConnectExtractor", "❤️ ${heartRatePoints.size} points de fréquence cardiaque")
            Log.d("HealthConnectExtractor", "   → Moyenne: ${avgHR.roundToInt()} bpm")
            Log.d("HealthConnectExtractor", "   → Min: ${heartRatePoints.minOf { it.beatsPerMinute }} bpm")
            Log.d("HealthConnectExtractor", "   → Max: ${heartRatePoints.maxOf { it.beatsPerMinute }} bpm")
        }
        
        // With no records, an empty list is still returned as Success.
        HealthConnectResult.Success(heartRatePoints)
        
    } catch (e: Exception) {
        Log.e("HealthConnectExtractor", "❌ Erreur extraction fréquence cardiaque", e)
        HealthConnectResult.Error("Extraction fréquence cardiaque: ${e.message}")
    }
}
