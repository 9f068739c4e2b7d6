/*
 * Writes to Logcat what a Health Connect sleep extraction found, and keeps no state of its own.
 * logQuickSummary gives the counts and one line per data source. logCompleteAnalysis gives the
 * summary's text, one line per sleep session and the metrics' formatted text.
 */
package com.example.exercicephone.data

import android.util.Log

/**
 * Écrit dans le journal Android ce qu'une extraction Health Connect a trouvé
 */
class HealthConnectLogger {

    companion object {
        private const val TAG = "HealthConnectLogger"
    }

    fun logQuickSummary(data: HealthConnectSleepData) {
        Log.d(TAG, "📊 ${data.totalDataPoints} points : ${data.sleepSessions.size} sessions, " +
            "${data.sleepStages.size} phases, ${data.heartRateDuringSleep.size} mesures FC")
        data.dataSources.forEach { Log.d(TAG, "   → ${it.appName} (${it.packageName}) : ${it.recordsCount} records") }
    }

    fun logCompleteAnalysis(data: HealthConnectSleepData, summary: HealthConnectExtractionSummary) {
        Log.d(TAG, summary.toLogString())
        // Each session goes out as a separate Log.d call, so a long night list never hits the
        // length limit of a single entry.
        data.sleepSessions.forEach {
            Log.d(TAG, "🌙 ${it.dateFormatted} ${it.bedTimeFormatted} → ${it.wakeTimeFormatted} (${it.durationFormatted}) ${it.packageName}")
        }
        Log.d(TAG, data.sleepMetrics.formatForLog())
    }
}
