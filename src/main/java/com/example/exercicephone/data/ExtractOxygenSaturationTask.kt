package com.example.exercicephone.data

import java.time.Instant

/**
 * ● Tâche d'extraction des données de saturation en oxygène.
 * ● Délègue l'extraction au HealthConnectSleepExtractor si les données physiologiques sont demandées.
 */
internal suspend fun extractOxygenSaturationTask(
    includePhysiologicalData: Boolean,
    extractor: HealthConnectSleepExtractor,
    startTimeFilter: Instant,
    endTime: Instant
): HealthConnectResult<List<OxygenSaturationPoint>> {
    // When the flag is off, no read is made for the interval. The result still counts as a Success
    // and carries an empty list.
    return if (includePhysiologicalData) {
        extractor.extractOxygenSaturationData(startTimeFilter, endTime)
    } else {
        HealthConnectResult.Success(emptyList()) // ↑ Retourne une liste vide si l'extraction des données de saturation n'est pas demandée
    }
}
