package com.example.exercicephone.data

import java.time.Instant

/**
 * ● Tâche d'extraction des phases de sommeil avec gestion d'erreurs typée.
 * ● Délègue l'extraction des phases au HealthConnectSleepExtractor si elle est demandée.
 */
internal suspend fun extractSleepStagesTask(
    includeDetailedStages: Boolean,
    extractor: HealthConnectSleepExtractor,
    startTimeFilter: Instant,
    endTime: Instant
): HealthConnectResult<List<SleepStageDetails>> {
    // When stages are not requested, the extractor is never called. The result is still a Success,
    // so a caller cannot tell "not requested" from "no stages found".
    return if (includeDetailedStages) {
        extractor.extractSleepStages(startTimeFilter, endTime)
    } else {
        HealthConnectResult.Success(emptyList()) // ↑ Retourne une liste vide si l'extraction des phases n'est pas demandée
    }
}
