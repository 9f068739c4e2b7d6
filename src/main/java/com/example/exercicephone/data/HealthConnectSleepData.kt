package com.example.exercicephone.data

import java.time.Instant

/**
 * Données de sommeil complètes extraites de Health Connect
 */
data class HealthConnectSleepData(
    // Sessions de sommeil brutes
    val sleepSessions: List<SleepSessionDetails> = emptyList(),

    // Phases de sommeil détaillées
    val sleepStages: List<SleepStageDetails> = emptyList(),

    // Métriques pendant le sommeil
    val heartRateDuringSleep: List<HeartRatePoint> = emptyList(),
    val respiratoryRate: List<RespiratoryRatePoint> = emptyList(),
    val oxygenSaturation: List<OxygenSaturationPoint> = emptyList(),

    // Métriques calculées
    val sleepMetrics: SleepMetricsCalculated = SleepMetricsCalculated(),

    // Métadonnées
    val dataSources: List<DataSourceInfo> = emptyList(),
    val extractionTimestamp: Instant = Instant.now(),
    val totalRecordsFound: Int = 0
) {
    /**
     * Only sessions, stages and heart rate count, so data holding just respiratory rate or oxygen
     * saturation points still returns false.
     */
    fun hasAnyData(): Boolean =
        sleepSessions.isNotEmpty() ||
                sleepStages.isNotEmpty() ||
                heartRateDuringSleep.isNotEmpty()

    /**
     * Recomputed on each read; dataSources are not counted. One session, four stages and 100 heart
     * rate points give 105.
     */
    val totalDataPoints: Int
        get() = sleepSessions.size +
                sleepStages.size +
                heartRateDuringSleep.size +
                respiratoryRate.size +
                oxygenSaturation.size
}
