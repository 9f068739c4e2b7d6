/*
 * Reads sleep sessions and, optionally, heart rate, respiratory rate, SpO₂ and sleep stages from
 * Health Connect over the last N days, then builds one HealthConnectSleepData with per-source
 * summaries and computed metrics. extractAllSleepData drives everything: it fixes a single [now −
 * days, now] window, reads sessions first and aborts on their failure, then reads the optional
 * series. It passes the lists to analyzeDataSources and calculateAdvancedMetrics. The field
 * queriedDays is shared state: extractAllSleepData writes it, and analyzeDataSources reads it only
 * to label each source's date range.
 */
package com.example.exercicephone.data

import android.util.Log
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RespiratoryRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 🚀 EXTRACTEUR COMPLET DONNÉES SOMMEIL HEALTH CONNECT
 * Récupère TOUTES les données disponibles : sessions, phases, FC, respiration, etc.
 * Inclut OppoHealth + toutes les autres sources
 */
class HealthConnectSleepExtractor(
    internal val healthConnectClient: HealthConnectClient
) {
    
    companion object {
        private const val TAG = "HealthConnectExtractor"
        /**
         * Page size for every read. readAllRecords keeps requesting pages of this size until no
         * page token is returned.
         */
        private const val MAX_RECORDS_PER_REQUEST = 1000
    }
    
    /**
     * Set on each extractAllSleepData call and read by analyzeDataSources for the "N derniers
     * jours" label. If analyzeDataSources is called directly beforehand, it shows the default 7.
     */
    private var queriedDays = 7
    
    /**
     * 😴 MÉTHODE COMPLÈTE - Récupère TOUTES les données de sommeil
     */
    suspend fun extractAllSleepData(
        days: Int = 7,
        includeDetailedStages: Boolean = true,
        includePhysiologicalData: Boolean = true
    ): HealthConnectResult<HealthConnectSleepData> {
        // Every read below runs on the IO dispatcher. Any exception escaping the steps is turned
        // into a HealthConnectResult.Error by the catch at the end instead of propagating.
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "🚀 === EXTRACTION COMPLÈTE HEALTH CONNECT ===")
                Log.d(TAG, "📅 Période: ${days} derniers jours")
                // Must be set before analyzeDataSources runs further down, because that method
                // reads this field for the dateRange text.
                queriedDays = days
                Log.d(TAG, "📊 Phases détaillées: $includeDetailedStages")
                Log.d(TAG, "💓 Données physiologiques: $includePhysiologicalData")
                
                val endTime = Instant.now()
                // Both bounds come from one Instant.now(), so every record type is read over
                // exactly the same window. For days = 7, the window is the 7 × 24 h ending now.
                val startTime = endTime.minus(days.toLong(), ChronoUnit.DAYS)
                
                // 1. Sessions de sommeil (obligatoire)
                val sleepSessions = extractSleepSessions(startTime, endTime)
                // Sessions are the only mandatory read. A failure here is re-wrapped into an Error
                // of the outer result type and returned before any optional read is attempted.
                if (sleepSessions is HealthConnectResult.Error) {
                    return@withContext HealthConnectResult.Error(sleepSessions.message, sleepSessions.exception)
                }
                
                // The cast relies on Success being the only non-Error outcome. Any other subtype
                // would throw ClassCastException, which the outer catch turns into an Error.
                val sessions = (sleepSessions as HealthConnectResult.Success).data
                
                // 2. Phases de sommeil détaillées (optionnel)
                val sleepStages = if (includeDetailedStages) {
                    // Unlike the sessions, the optional reads are not checked for Error here.
                    // getOrDefault(emptyList()) supplies the list, and a disabled flag yields an
                    // empty list without any request.
                    extractSleepStages(startTime, endTime).getOrDefault(emptyList())
                } else emptyList()
                
                // 3. Données physiologiques (optionnel)
                val heartRateData = if (includePhysiologicalData) {
                    // The heart rate, respiratory and SpO₂ reads all share
                    // includePhysiologicalData, so they are enabled or skipped together.
                    extractHeartRateData(startTime, endTime).getOrDefault(emptyList())
                } else emptyList()
                
                val respiratoryData = if (includePhysiologicalData) {
                    extractRespiratoryData(startTime, endTime).getOrDefault(emptyList())
                } else emptyList()
                
                val oxygenData = if (includePhysiologicalData) {
                    extractOxygenSaturationData(startTime, endTime).getOrDefault(emptyList())
                } else emptyList()
                
                // 4. Analyse des sources de données
                val dataSources = analyzeDataSources(sessions, sleepStages, heartRateData)
                
                // 5. Métriques avancées calculées
                val calculatedMetrics = calculateAdvancedMetrics(
                    sessions, sleepStages, heartRateData, respiratoryData
                )
                
                // totalRecordsFound adds only sessions, stages and heart-rate points. Respiratory
                // and SpO₂ points are not counted, and heart rate counts individual samples rather
                // than records.
                val analysisResult = HealthConnectSleepData(
                    sleepSessions = sessions,
                    sleepStages = sleepStages,
                    heartRateDuringSleep = heartRateData,
                    respiratoryRate = respiratoryData,
                    oxygenSaturation = oxygenData,
                    sleepMetrics = calculatedMetrics,
                    dataSources = dataSources,
                    extractionTimestamp = endTime,
                    totalRecordsFound = sessions.size + sleepStages.size + heartRateData.size
                )
                
                Log.d(TAG, "✅ === EXTRACTION TERMINÉE ===")
                Log.d(TAG, "📊 Sessions: ${sessions.size}")
                Log.d(TAG, "🌙 Phases: ${sleepStages.size}")
                Log.d(TAG, "💓 FC: ${heartRateData.size}")
                Log.d(TAG, "☁️ Sources: ${dataSources.size}")
                
                HealthConnectResult.Success(analysisResult)
                
            } catch (e: Exception) {
                // Logging with the exception attaches its stack trace. The caller sees only the
                // message prefix plus e.message.
                Log.e(TAG, "❌ Erreur extraction données sommeil: ${e.message}", e)
                HealthConnectResult.Error("Erreur de l'extraction des données: ${e.message}", e)
            }
        }
    }
    
    /**
     * 🌙 SESSIONS DE SOMMEIL
     */
    private suspend fun extractSleepSessions(
        startTime: Instant,
        endTime: Instant
    ): HealthConnectResult<List<SleepSessionDetails>> {
        return withContext(Dispatchers.IO) {
            try {
                // Sessions use a single request of up to MAX_RECORDS_PER_REQUEST records with no
                // page token, unlike the physiological reads, which go through readAllRecords.
                val request = ReadRecordsRequest(
                    recordType = SleepSessionRecord::class,
                    timeRangeFilter = TimeRangeFilter.between(startTime, endTime),
                    pageSize = MAX_RECORDS_PER_REQUEST
                )
                
                val response = healthConnectClient.readRecords(request)
                
                // Duration is derived from the record's own start and end. notes and metadata are
                // carried over so that analyzeDataSources can attribute sessions to an origin
                // package.
                val sessions = response.records.map { record ->
                    SleepSessionDetails(
                        startTime = record.startTime,
                        endTime = record.endTime,
                        duration = Duration.between(record.startTime, record.endTime),
                        notes = record.notes,
                        metadata = record.metadata
                    )
                }
                
                Log.d(TAG, "😴 ${sessions.size} sessions de sommeil récupérées")
                HealthConnectResult.Success(sessions)
                
            } catch (e: Exception) {
                Log.e(TAG, "❌ Erreur extraction sessions: ${e.message}", e)
                HealthConnectResult.Error("Erreur extraction sessions: ${e.message}", e)
            }
        }
    }
    
    /**
     * Every record of one type in the window, page after page
     */
    internal suspend fun <T : Record> readAllRecords(recordType: KClass<T>, startTime: Instant, endTime: Instant): List<T> {
        // Accumulates across pages. An empty window still costs one request and returns an empty
        // list.
        val records = mutableListOf<T>()
        var pageToken: String? = null
        do {
            val request = ReadRecordsRequest(
                recordType = recordType,
                timeRangeFilter = TimeRangeFilter.between(startTime, endTime),
                pageSize = MAX_RECORDS_PER_REQUEST,
                pageToken = pageToken
            )
            val response = healthConnectClient.readRecords(request)
            records.addAll(response.records)
            // Health Connect returns a null token on the last page, which ends the loop. Every
            // intermediate token is passed into the next request unchanged.
            pageToken = response.pageToken
        } while (pageToken != null)
        return records
    }

    /**
     * 💓 DONNÉES FRÉQUENCE CARDIAQUE
     */
    private suspend fun extractHeartRateData(
        startTime: Instant,
        endTime: Instant
    ): HealthConnectResult<List<HeartRatePoint>> {
        return withContext(Dispatchers.IO) {
            try {
                val records = readAllRecords(HeartRateRecord::class, startTime, endTime)
                
                // A HeartRateRecord holds many samples, so it is flattened into one point per
                // sample, each carrying its parent record's metadata. The result is sorted by time
                // because pages and records are not merged in time order.
                val heartRatePoints = records.flatMap { record ->
                    record.samples.map { sample ->
                        HeartRatePoint(
                            time = sample.time,
                            beatsPerMinute = sample.beatsPerMinute,
                            metadata = record.metadata
                        )
                    }
                }.sortedBy { it.time }
                
                if (heartRatePoints.isNotEmpty()) {
                    // Only computed when non-empty, because average() of an empty list yields NaN.
                    // The value is used solely for the log line.
                    val avgHR = heartRatePoints.map { it.beatsPerMinute }.average()
                    Log.d(TAG, "💓 ${heartRatePoints.size} mesures FC, moyenne: ${String.format("%.1f", avgHR)} bpm")
                } else {
                    Log.d(TAG, "💓 Aucune donnée fréquence cardiaque")
                }
                
                HealthConnectResult.Success(heartRatePoints)
                
            } catch (e: Exception) {
                Log.e(TAG, "❌ Erreur extraction FC: ${e.message}", e)
                HealthConnectResult.Error("Erreur extraction fréquence cardiaque: ${e.message}", e)
            }
        }
    }
    
    /**
     * 🫁 DONNÉES FRÉQUENCE RESPIRATOIRE
     */
    private suspend fun extractRespiratoryData(
        startTime: Instant,
        endTime: Instant
    ): HealthConnectResult<List<RespiratoryRatePoint>> {
        return withContext(Dispatchers.IO) {
            try {
                val records = readAllRecords(RespiratoryRateRecord::class, startTime, endTime)
                
                // A respiratory rate record is a single instantaneous value, so there is one point
                // per record, sorted by time.
                val respiratoryRates = records.map { record ->
                    RespiratoryRatePoint(
                        time = record.time,
                        breathsPerMinute = record.rate,
                        metadata = record.metadata
                    )
                }.sortedBy { it.time }
                
                if (respiratoryRates.isNotEmpty()) {
                    val avgResp = respiratoryRates.map { it.breathsPerMinute }.average()
                    Log.d(TAG, "🫁 ${respiratoryRates.size} mesures respiratoires, moyenne: ${String.format("%.1f", avgResp)}/min")
                } else {
                    Log.d(TAG, "🫁 Aucune donnée fréquence respiratoire")
                }
                
                HealthConnectResult.Success(respiratoryRates)
                
            } catch (e: Exception) {
                Log.e(TAG, "❌ Erreur extraction respiration: ${e.message}", e)
                HealthConnectResult.Error("Erreur extraction fréquence respiratoire: ${e.message}", e)
            }
        }
    }
    
    /**
     * 🩸 DONNÉES SATURATION EN OXYGÈNE
     */
    private suspend fun extractOxygenSaturationData(
        startTime: Instant,
        endTime: Instant
    ): HealthConnectResult<List<OxygenSaturationPoint>> {
        return withContext(Dispatchers.IO) {
            try {
                val records = readAllRecords(OxygenSaturationRecord::class, startTime, endTime)
                
                // record.percentage.value is the saturation as a 0–100 percentage. The average in
                // the log line is a plain mean of the points, not weighted by time.
                val oxygenPoints = records.map { record ->
                    OxygenSaturationPoint(
                        time = record.time,
                        percentage = record.percentage.value,
                        metadata = record.metadata
                    )
                }.sortedBy { it.time }
                
                if (oxygenPoints.isNotEmpty()) {
                    val avgSpO2 = oxygenPoints.map { it.percentage }.average()
                    Log.d(TAG, "🩸 ${oxygenPoints.size} mesures SpO₂, moyenne: ${String.format("%.1f", avgSpO2)}%")
                } else {
                    Log.d(TAG, "🩸 Aucune donnée saturation oxygène")
                }
                
                HealthConnectResult.Success(oxygenPoints)
                
            } catch (e: Exception) {
                Log.e(TAG, "❌ Erreur extraction SpO₂: ${e.message}", e)
                HealthConnectResult.Error("Erreur extraction saturation oxygène: ${e.message}", e)
            }
        }
    }
    
    /**
     * 📱 ANALYSE DES SOURCES DE DONNÉES (inclut OppoHealth)
     */
    internal fun analyzeDataSources(
        sessions: List<SleepSessionDetails>,
        stages: List<SleepStageDetails>,
        heartRate: List<HeartRatePoint>
    ): List<DataSourceInfo> {
        Log.d(TAG, "📊 Analyse des sources de données...")
        
        // The set removes duplicate package names across the three lists. Its insertion order
        // (session origins, then stage origins, then heart-rate origins) is the order sources come
        // out before sorting.
        val sources = mutableSetOf<String>()
        
        // Collecter toutes les sources
        sources.addAll(sessions.map { it.packageName })
        // Stages or heart-rate points without metadata or origin are dropped by mapNotNull and
        // contribute no source.
        sources.addAll(stages.mapNotNull { it.metadata?.dataOrigin?.packageName })
        sources.addAll(heartRate.mapNotNull { it.metadata?.dataOrigin?.packageName })
        
        // Each distinct package becomes one DataSourceInfo. The final sortedByDescending on the
        // boolean puts flagged sources first and, being stable, keeps set order within each group.
        return sources.map { packageName ->
            val isOppoSource = DataSourceInfo.isOppoSource(packageName)
            val dataTypes = mutableListOf<String>()
            var totalRecords = 0
            
            // Compter les records par source
            if (sessions.any { it.packageName == packageName }) {
                dataTypes.add("Sessions de sommeil")
                // recordsCount sums matches from all three lists. For example, a package with 2
                // sessions, 10 stages and 300 heart-rate samples gets 312 and three data types.
                totalRecords += sessions.count { it.packageName == packageName }
            }
            if (stages.any { it.metadata?.dataOrigin?.packageName == packageName }) {
                dataTypes.add("Phases de sommeil")
                totalRecords += stages.count { it.metadata?.dataOrigin?.packageName == packageName }
            }
            if (heartRate.any { it.metadata?.dataOrigin?.packageName == packageName }) {
                dataTypes.add("Fréquence cardiaque")
                totalRecords += heartRate.count { it.metadata?.dataOrigin?.packageName == packageName }
            }
            
            Log.d(TAG, "📱 Source: $packageName")
            Log.d(TAG, "   → OppoHealth: ${if (isOppoSource) "✅ OUI" else "❌ NON"}")
            Log.d(TAG, "   → Types: ${dataTypes.joinToString(", ")}")
            Log.d(TAG, "   → Records: $totalRecords")
            
            DataSourceInfo(
                packageName = packageName,
                appName = getAppDisplayName(packageName),
                dataTypes = dataTypes,
                recordsCount = totalRecords,
                dateRange = "$queriedDays derniers jours",
                isOppoHealth = isOppoSource
            )
        }.sortedByDescending { it.isOppoHealth } // OppoHealth en premier !
    }
    
    /**
     * 🧮 MÉTRIQUES AVANCÉES CALCULÉES
     */
    internal fun calculateAdvancedMetrics(
        sessions: List<SleepSessionDetails>,
        stages: List<SleepStageDetails>,
        heartRate: List<HeartRatePoint>,
        respiratoryRate: List<RespiratoryRatePoint>
    ): SleepMetricsCalculated {
        Log.d(TAG, "🧮 Calcul des métriques avancées...")
        
        // With no session there is nothing to anchor the time filters, so default metrics are
        // returned.
        if (sessions.isEmpty()) {
            Log.w(TAG, "⚠️ Aucune session pour calculer les métriques")
            return SleepMetricsCalculated()
        }
        
        // Only the session with the latest start time is analysed; the other sessions do not
        // contribute to any metric.
        val latestSession = sessions.maxByOrNull { it.startTime } ?: return SleepMetricsCalculated()
        // A stage counts only if it lies entirely inside the latest session. A stage straddling
        // either boundary is ignored.
        val sessionStages = stages.filter { 
            it.startTime >= latestSession.startTime && it.endTime <= latestSession.endTime 
        }
        
        // Répartition des phases (types écrits par extractSleepStages)
        val deepSleep = sessionStages.filter { it.stageType == "DEEP" }.sumOf { it.durationMinutes }
        val lightSleep = sessionStages.filter { it.stageType == "LIGHT" }.sumOf { it.durationMinutes }
        val remSleep = sessionStages.filter { it.stageType == "REM" }.sumOf { it.durationMinutes }
        val awakeTime = sessionStages.filter { it.stageType == "AWAKE" }.sumOf { it.durationMinutes }
        
        // Calculs de base : temps au lit = durée de la session, sommeil = temps au lit moins l'éveil
        val timeInBedMinutes = latestSession.durationMinutes
        // Example: a 480-minute session with AWAKE stages of 20 and 10 minutes gives 450 minutes
        // of sleep. The efficiency computed below is 450 / 480 × 100 = 93.75 %, and it is 0 when
        // time in bed is 0.
        val totalSleepMinutes = timeInBedMinutes - awakeTime
        
        // Moyennes physiologiques
        val sessionHR = heartRate.filter { 
            // Both ends are inclusive, so samples exactly at session start or end are included.
            // Without samples, the average is reported as 0.0 rather than NaN.
            it.time >= latestSession.startTime && it.time <= latestSession.endTime 
        }
        val avgHR = if (sessionHR.isNotEmpty()) sessionHR.map { it.beatsPerMinute }.average() else 0.0
        
        val sessionRR = respiratoryRate.filter { 
            it.time >= latestSession.startTime && it.time <= latestSession.endTime 
        }
        val avgRR = if (sessionRR.isNotEmpty()) sessionRR.map { it.breathsPerMinute }.average() else 0.0
        
        // Score de qualité (algorithme simple)
        val efficiency = if (timeInBedMinutes > 0) (totalSleepMinutes.toDouble() / timeInBedMinutes) * 100 else 0.0
        // Awakenings counts AWAKE stage entries, not minutes. The two awake stages in the example
        // above count as 2.
        val awakenings = sessionStages.count { it.stageType == "AWAKE" }
        // Continuing the example with 90 minutes of DEEP: 450 minutes scores 3, deep 20 % scores
        // 2, efficiency 93.75 scores 3 and 2 awakenings score 1, for a total of 9.
        val qualityScore = calculateSleepQualityScore(totalSleepMinutes, deepSleep, efficiency, awakenings)
        
        val metrics = SleepMetricsCalculated(
            totalSleepTimeMinutes = totalSleepMinutes,
            timeInBedMinutes = timeInBedMinutes,
            sleepEfficiencyPercent = efficiency,
            sleepLatencyMinutes = 0L,
            wakeAfterSleepOnsetMinutes = awakeTime,
            numberOfAwakenings = awakenings,
            deepSleepMinutes = deepSleep,
            lightSleepMinutes = lightSleep,
            remSleepMinutes = remSleep,
            awakeMinutes = awakeTime,
            averageHeartRate = avgHR,
            averageRespiratoryRate = avgRR,
            sleepQualityScore = qualityScore
        )
        
        Log.d(TAG, "🧮 Métriques calculées:")
        Log.d(TAG, "   → Durée totale: ${totalSleepMinutes}min")
        Log.d(TAG, "   → Efficacité: ${String.format("%.1f", efficiency)}%")
        Log.d(TAG, "   → Sommeil profond: ${deepSleep}min")
        Log.d(TAG, "   → FC moyenne: ${String.format("%.1f", avgHR)} bpm")
        Log.d(TAG, "   → Score qualité: $qualityScore/10")
        
        return metrics
    }
    
    /**
     * 🏆 Calcul du score de qualité du sommeil (0-10)
     */
    private fun calculateSleepQualityScore(
        totalMinutes: Long,
        deepSleepMinutes: Long,
        efficiency: Double,
        awakenings: Int
    ): Int {
        var score = 0
        
        // Durée optimale (7-9h = 420-540 min)
        score += when {
            // The bands are checked in order, so the wider third band only catches what the first
            // two miss. That leaves 300–359 and 541–599 minutes at 1 point, and anything under 300
            // or at 600+ at 0.
            totalMinutes in 420..540 -> 3
            totalMinutes in 360..419 -> 2
            totalMinutes in 300..599 -> 1
            else -> 0
        }
        
        // Pourcentage sommeil profond
        val deepPercentage = if (totalMinutes > 0) (deepSleepMinutes.toDouble() / totalMinutes) * 100 else 0.0
        // deepPercentage is relative to sleep time, not time in bed. For example, 60 deep out of
        // 450 minutes is about 13.3 % and earns 1 point.
        score += when {
            deepPercentage >= 15 -> 2
            deepPercentage >= 10 -> 1
            else -> 0
        }
        
        // Efficacité
        score += when {
            // Efficiency is a percentage from 0 to 100 as produced by calculateAdvancedMetrics.
            // For example, 85 earns 2.
            efficiency >= 90 -> 3
            efficiency >= 80 -> 2
            efficiency >= 70 -> 1
            else -> 0
        }
        
        // Réveils (moins = mieux)
        score += when {
            // Zero or one awakening earns 2, two or three earn 1, and four or more earn 0.
            awakenings <= 1 -> 2
            awakenings <= 3 -> 1
            else -> 0
        }
        
        // The branch maxima are 3 + 2 + 3 + 2 = 10 and every branch adds at least 0, so the clamp
        // only guarantees the documented 0–10 range.
        return score.coerceIn(0, 10)
    }
    
    /**
     * 🏷️ Nom d'affichage de l'app depuis le package
     */
    private fun getAppDisplayName(packageName: String): String {
        // Matching is by substring and the first true branch wins, so the order of the checks
        // decides the label when a package contains several keys. Otherwise the last dot segment
        // is capitalised, e.g. "com.example.sleeptracker" becomes "Sleeptracker".
        return when {
            packageName.contains("heytap") -> "HeyTap Health (Oppo)"
            packageName.contains("oppo") -> "Oppo Health"
            packageName.contains("google") && packageName.contains("fitness") -> "Google Fit"
            packageName.contains("samsung") -> "Samsung Health"
            packageName.contains("fitbit") -> "Fitbit"
            else -> packageName.split(".").lastOrNull()?.replaceFirstChar { it.uppercase() } ?: packageName
        }
    }
}
