/*
 * Gathers sleep sessions, sleep stages, heart rate, respiratory rate and oxygen saturation for the
 * last `days` days in parallel on the IO dispatcher, then merges them into one
 * HealthConnectSleepData. The five async tasks share one time window, and their results are read
 * back by position, so the order of the task list fixes which index holds which data type. A
 * failed task leaves an empty list in its slot and its message is logged. The merged lists then
 * feed analyzeDataSources and calculateAdvancedMetrics before being packaged. An exception
 * reaching the outer catch turns the whole call into an Error.
 */
package com.example.exercicephone.data

import android.util.Log
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

/**
 * 🎯 Extraction complète Health Connect
 */
suspend fun HealthConnectSleepExtractor.extractAllSleepData(
    days: Int = 30,
    includeDetailedStages: Boolean = true,
    includePhysiologicalData: Boolean = true
): HealthConnectResult<HealthConnectSleepData> = withContext(Dispatchers.IO) {
    // Wall-clock milliseconds used only to time the extraction. It is separate from the Instant
    // window below.
    val startTime = System.currentTimeMillis()
    Log.d("HealthConnectExtractor", "🔄 DÉBUT extraction complète Health Connect ($days jours)")
    
    try {
        val endTime = Instant.now()
        // The window runs back from now in 24-hour steps. For example, days = 30 starts 720 hours
        // before endTime, and days = 0 gives an empty window.
        val startTimeFilter = endTime.minus(days.toLong(), ChronoUnit.DAYS)
        
        Log.d("HealthConnectExtractor", "📅 Période: $startTimeFilter → $endTime")
        
        // Extraction parallèle de toutes les données
        val extractionTasks = listOf(
            async { extractSleepSessions(startTimeFilter, endTime) },
            async { extractSleepStagesTask(includeDetailedStages, this@extractAllSleepData, startTimeFilter, endTime) },
            async {
                // When the flag is off, a Success holding an empty list is returned, so index 2
                // still holds a Success.
                if (includePhysiologicalData) extractHeartRateData(startTimeFilter, endTime)
                else HealthConnectResult.Success(emptyList<HeartRatePoint>())
            },
            async { extractRespiratoryTask(includePhysiologicalData, this@extractAllSleepData, startTimeFilter, endTime) },
            async { extractOxygenSaturationTask(includePhysiologicalData, this@extractAllSleepData, startTimeFilter, endTime) }
        )
        
        // awaitAll returns results in list order, whatever order the tasks finish in. The
        // index-based reads below depend on this.
        val results = extractionTasks.awaitAll()
        
        // Vérifier les erreurs
        val errors = results.mapNotNull { (it as? HealthConnectResult.Error)?.message }
        // Errors are only logged here and do not stop the extraction. The call still returns
        // Success, with the failed slots empty.
        if (errors.isNotEmpty()) {
            Log.e("HealthConnectExtractor", "❌ ${errors.size} erreurs lors de l'extraction")
            errors.forEach { Log.e("HealthConnectExtractor", "   → $it") }
        }
        
        // Extraction des données avec gestion d'erreurs
        val sleepSessions = ((results[0] as? HealthConnectResult.Success<*>)?.data as? List<SleepSessionDetails>) ?: emptyList()
        val sleepStages = ((results[1] as? HealthConnectResult.Success<*>)?.data as? List<SleepStageDetails>) ?: emptyList()
        val heartRateData = ((results[2] as? HealthConnectResult.Success<*>)?.data as? List<HeartRatePoint>) ?: emptyList()
        val respiratoryData = ((results[3] as? HealthConnectResult.Success<*>)?.data as? List<RespiratoryRatePoint>) ?: emptyList()
        val bloodOxygenData = ((results[4] as? HealthConnectResult.Success<*>)?.data as? List<OxygenSaturationPoint>) ?: emptyList()
        
        // Analyse des sources de données
        val dataSources = analyzeDataSources(sleepSessions, sleepStages, heartRateData)
        
        // Calcul des métriques avancées
        val metrics = calculateAdvancedMetrics(
            sleepSessions, sleepStages, heartRateData, respiratoryData
        )
        
        // Construction du résultat final
        val result = HealthConnectSleepData(
            sleepSessions = sleepSessions,
            sleepStages = sleepStages,
            heartRateDuringSleep = heartRateData,
            respiratoryRate = respiratoryData,
            oxygenSaturation = bloodOxygenData,
            sleepMetrics = metrics,
            dataSources = dataSources,
            extractionTimestamp = Instant.now()
        )
        
        // This measures the whole parallel fetch plus the analysis, not the sum of each task's
        // time.
        val extractionDuration = System.currentTimeMillis() - startTime
        Log.d("HealthConnectExtractor", "✅ Extraction terminée en ${extractionDuration}ms")
        Log.d("HealthConnectExtractor", "📊 Total: ${result.totalDataPoints} points de données")
        
        HealthConnectResult.Success(result)
        
    } catch (e: Exception) {
        // The elapsed time is measured up to the failure, so the log shows how long the extraction
        // ran before it broke.
        val extractionDuration = System.currentTimeMillis() - startTime
        Log.e("HealthConnectExtractor", "❌ Erreur critique extraction (${extractionDuration}ms)", e)
        HealthConnectResult.Error("Erreur extraction: ${e.message}")
    }
}
