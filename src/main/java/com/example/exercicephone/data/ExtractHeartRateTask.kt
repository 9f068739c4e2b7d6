package com.example.exercicephone.data

import java.time.Instant

/**
 * ● Tâche d'extraction des données de fréquence cardiaque.
 * ● Délègue l'extraction au HealthConnectSleepExtractor si les données physiologiques sont demandées.
 */
internal suspend fun extractHeartRateTask(
    includePhysiologicalData: Boolean,
    extractor: HealthConnectSleepExtractor,
    startTimeFilter: Instant,
    endTime: Instant
): HealthConnectResult<List<HeartRatePoint>> {
    // The same includePhysiologicalData flag also drives the respiratory and oxygen saturation
    // tasks, so turning it off empties all three results together.
    return if (includePhysiologicalData) {
        extractor.extractHeartRateData(startTimeFilter, endTime)
    } else {
        HealthConnectResult.Success(emptyList()) // ↑ Retourne une liste vide si l'extraction des données physiologiques n'est pas demandée
    }
}
