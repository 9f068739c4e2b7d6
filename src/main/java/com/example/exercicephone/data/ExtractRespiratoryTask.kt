package com.example.exercicephone.data

import java.time.Instant

/**
 * ● Tâche d'extraction des données de fréquence respiratoire.
 * ● Délègue l'extraction au HealthConnectSleepExtractor si les données physiologiques sont demandées.
 */
internal suspend fun extractRespiratoryTask(
    includePhysiologicalData: Boolean,
    extractor: HealthConnectSleepExtractor,
    startTimeFilter: Instant,
    endTime: Instant
): HealthConnectResult<List<RespiratoryRatePoint>> {
    // When the flag is off, an empty Success is returned rather than an error. A caller sees the
    // same result for "not requested" and "no samples in range".
    return if (includePhysiologicalData) {
        extractor.extractRespiratoryData(startTimeFilter, endTime)
    } else {
        HealthConnectResult.Success(emptyList()) // ↑ Retourne une liste vide si l'extraction des données respiratoires n'est pas demandée
    }
}
