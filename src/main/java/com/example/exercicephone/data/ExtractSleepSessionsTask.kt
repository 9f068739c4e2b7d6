package com.example.exercicephone.data

import java.time.Instant

/**
 * ● Tâche d'extraction des sessions de sommeil avec gestion d'erreurs typée.
 * ● Délègue l'extraction au HealthConnectSleepExtractor sur l'intervalle donné.
 */
internal suspend fun extractSleepSessionsTask(
    extractor: HealthConnectSleepExtractor,
    startTimeFilter: Instant,
    endTime: Instant
): HealthConnectResult<List<SleepSessionDetails>> {
    // Unlike the other tasks, there is no flag here: sessions are always extracted, and failures
    // come back through the extractor's result.
    return extractor.extractSleepSessions(startTimeFilter, endTime)
}
