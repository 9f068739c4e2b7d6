/*
 * Reads the last 30 days of eighteen Health Connect record types in parallel, groups each type's
 * records by the package that wrote them, and flags packages whose name contains one of the listed
 * vendor patterns. runCompleteHealthConnectDiagnostic drives the whole path: it initializes the
 * connection through HealthConnectManager, then extracts every type into a map keyed by type name.
 * It folds that map into per-package statistics and picks out the flagged packages' records,
 * building a one-line sample per type. The report is written to the debug log as one boxed text
 * block and returned inside DiagnosticResult, with failures returned as DiagnosticResult.Error
 * instead of thrown.
 */
package com.example.exercicephone.data

import android.content.Context
import android.util.Log
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.BodyFatRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ElevationGainedRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.FloorsClimbedRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.HeightRecord
import androidx.health.connect.client.records.HydrationRecord
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RespiratoryRateRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.SpeedRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.reflect.KClass

/**
 * DIAGNOSTIC UNIVERSEL HEALTH CONNECT
 *
 * Teste systématiquement TOUS les types de données Health Connect
 * Identifie automatiquement les SOURCES actives sans parti pris
 * Détecte les sources HeyTap/OPPO si présentes
 */
class HealthConnectUniversalDiagnostic(private val context: Context) {

    companion object {
        /**
         * Log tag shared by every Log call in the class, so filtering on it shows the whole
         * diagnostic run.
         */
        private const val TAG = "UniversalDiagnostic"

        // Liste patterns HeyTap/OPPO à détecter
        val HEYTAP_PATTERNS = listOf(
            "heytap",
            "oppo",
            "oplus",
            "coloros"
        )
    }

    /**
     * Created once per diagnostic instance; every run initializes its connection first and reads
     * its client only after that initialization reports success.
     */
    private val healthConnectManager = HealthConnectManager(context)

    // ==========================================
    // API PUBLIQUE PRINCIPALE
    // ==========================================

    /**
     * Lance diagnostic complet de TOUS les types Health Connect
     * Retourne rapport détaillé des sources et données
     */
    suspend fun runCompleteHealthConnectDiagnostic(): DiagnosticResult {
        // The whole run, including the early Error returns, executes on the IO dispatcher, so
        // callers can start it from a main-thread coroutine.
        return withContext(Dispatchers.IO) {

            // Wall-clock start, used both for the duration stored in a successful report and for
            // the duration logged on failure.
            val startTime = System.currentTimeMillis()
            Log.d(TAG, "🔍 === DÉMARRAGE DIAGNOSTIC UNIVERSEL HEALTH CONNECT ===")

            // One try wraps all steps, so an exception from initialization, analysis or report
            // formatting becomes an Error result; read failures for a single type are already
            // caught in extractRecordType and never reach this catch.
            try {
                // 1. Initialisation Health Connect
                val initResult = healthConnectManager.initializeConnection()
                // return@withContext leaves the withContext block with this Error value, which
                // becomes the function's result and skips every later step.
                if (!initResult.isSuccess()) {
                    return@withContext DiagnosticResult.Error("Échec initialisation: ${initResult.getErrorMessage()}")
                }

                // Read only after initialization succeeded; a null client still ends the run with
                // an Error.
                val client = healthConnectManager.healthConnectClient
                    ?: return@withContext DiagnosticResult.Error("Client Health Connect null")

                // 2. Période diagnostic (30 jours)
                val endTime = Instant.now()
                // Exactly 30 × 86,400 seconds before endTime, as an Instant, so the window is not
                // aligned to local midnights.
                val startTimeFilter = endTime.minus(30, ChronoUnit.DAYS)

                // Instants print here in ISO-8601 UTC, unlike the final report, which shows the
                // same bounds in the device's local time.
                Log.d(TAG, "📅 Période diagnostic: $startTimeFilter → $endTime")

                // 3. Extraction TOUS types Health Connect
                val extractionResults = extractAllHealthConnectData(client, startTimeFilter, endTime)

                // 4. Analyse sources détectées
                val sourceAnalysis = analyzeDataSources(extractionResults)

                // 5. Recherche sources HeyTap/OPPO
                val heyTapAnalysis = analyzeHeyTapData(extractionResults, sourceAnalysis)

                // Measures initialization, extraction and analysis, but not the report logging
                // that follows.
                val executionTime = System.currentTimeMillis() - startTime

                // 6. Rapport complet
                val report = DiagnosticReport(
                    extractionResults = extractionResults,
                    sourceAnalysis = sourceAnalysis,
                    heyTapAnalysis = heyTapAnalysis,
                    executionTimeMs = executionTime,
                    extractionPeriod = Pair(startTimeFilter, endTime)
                )

                Log.d(TAG, "✅ Diagnostic terminé en ${executionTime}ms")
                // Logging runs before the Success result is produced, so an exception while
                // formatting the report turns the whole run into an Error.
                logCompleteDiagnosticReport(report)

                DiagnosticResult.Success(report)

            } catch (e: Exception) {
                val executionTime = System.currentTimeMillis() - startTime
                Log.e(TAG, "❌ Erreur critique diagnostic (${executionTime}ms)", e)
                // When the exception has no message, the text ends with "null".
                DiagnosticResult.Error("Erreur diagnostic: ${e.message}")
            }
        }
    }

    // ==========================================
    // EXTRACTION TOUS TYPES HEALTH CONNECT
    // ==========================================

    private suspend fun extractAllHealthConnectData(
        client: HealthConnectClient,
        startTime: Instant,
        endTime: Instant
    ): Map<String, RecordTypeResult> {

        // Starts one async child per record type inside this withContext scope, so all reads run
        // concurrently and the function returns only after every child finishes. Because
        // extractRecordType catches its own exceptions, a failing type yields an Error entry and
        // does not cancel the other reads.
        return withContext(Dispatchers.IO) {

            Log.d(TAG, "📊 Extraction de TOUS les types Health Connect...")

            // Types Health Connect analysés
            val recordTypes = listOf(
                "SleepSession" to SleepSessionRecord::class,
                "ExerciseSession" to ExerciseSessionRecord::class,
                "Steps" to StepsRecord::class,
                "Distance" to DistanceRecord::class,
                "ActiveCaloriesBurned" to ActiveCaloriesBurnedRecord::class,
                "TotalCaloriesBurned" to TotalCaloriesBurnedRecord::class,
                "ElevationGained" to ElevationGainedRecord::class,
                "FloorsClimbed" to FloorsClimbedRecord::class,
                "Speed" to SpeedRecord::class,
                "HeartRate" to HeartRateRecord::class,
                "RestingHeartRate" to RestingHeartRateRecord::class,
                "RespiratoryRate" to RespiratoryRateRecord::class,
                "OxygenSaturation" to OxygenSaturationRecord::class,
                "Weight" to WeightRecord::class,
                "Height" to HeightRecord::class,
                "BodyFat" to BodyFatRecord::class,
                "Nutrition" to NutritionRecord::class,
                "Hydration" to HydrationRecord::class
            )

            // Extraction parallèle tous types
            val extractionTasks = recordTypes.map { (typeName, recordClass) ->
                async {
                    // Each child returns a name-to-result pair so the awaited list can become a
                    // map keyed by type name directly.
                    val result = extractRecordType(client, recordClass, startTime, endTime, typeName)
                    typeName to result
                }
            }

            // awaitAll keeps the order of recordTypes and the names are distinct, so toMap drops
            // no entry and later reports list types in declaration order.
            val results = extractionTasks.awaitAll().toMap()
            var totalRecords = 0
            for (it in results.values) {
                // Only Success results add to the total; Empty and Error add 0, so 120 step
                // records plus 40 heart-rate records give 160.
                totalRecords += if (it is RecordTypeResult.Success) it.records.size else 0
            }
            // extractRecordType never returns Success with an empty list, so this equals the
            // number of Success entries.
            val successfulTypes = results.values.count { it is RecordTypeResult.Success && it.records.isNotEmpty() }

            Log.d(TAG, "📊 Extraction terminée: $totalRecords records dans $successfulTypes types")

            results
        }
    }

    /**
     * Extraction spécifique d'un type Health Connect
     */
    private suspend fun <T : Record> extractRecordType(
        client: HealthConnectClient,
        recordClass: KClass<T>,
        startTime: Instant,
        endTime: Instant,
        typeName: String
    ): RecordTypeResult {

        // Each type gets its own IO context, so it can be called without the surrounding
        // extraction scope.
        return withContext(Dispatchers.IO) {

            try {
                // Only the record type and the time range are set, so every other request option
                // keeps its library default.
                val readRecordsRequest = ReadRecordsRequest(
                    recordType = recordClass,
                    timeRangeFilter = TimeRangeFilter.between(startTime, endTime)
                )

                // readRecords suspends; a missing permission or unsupported type throws here and
                // is caught below as that type's Error.
                val response = client.readRecords(readRecordsRequest)
                val records = response.records

                // An empty list maps to Empty rather than Success, so every Success seen
                // downstream holds at least one record.
                if (records.isNotEmpty()) {
                    Log.d(TAG, "✅ $typeName: ${records.size} records trouvés")

                    // Analyse sources pour ce type
                    val sources = records.groupBy { record ->
                        record.metadata.dataOrigin.packageName
                    }.mapValues { it.value.size }

                    // sources maps package name to record count for this type, so three step
                    // records from package A and one from B give {A=3, B=1}.
                    RecordTypeResult.Success(records, sources)

                } else {
                    Log.d(TAG, "⚪ $typeName: 0 records")
                    RecordTypeResult.Empty
                }

            } catch (e: Exception) {
                // The exception becomes this type's Error entry, so the type still appears in the
                // summary with its message.
                Log.e(TAG, "❌ Erreur extraction $typeName", e)
                // A fixed text replaces a null exception message, so the summary never shows an
                // empty error.
                RecordTypeResult.Error(e.message ?: "Erreur inconnue")
            }
        }
    }

    // ==========================================
    // ANALYSE SOURCES DÉTECTÉES
    // ==========================================

    private fun analyzeDataSources(extractionResults: Map<String, RecordTypeResult>): DataSourceAnalysis {

        // Collecte toutes les sources uniques
        val allSources = mutableMapOf<String, MutableMap<String, Int>>()

        // Inverts type → package → count into package → type → count; getOrPut creates a package's
        // inner map the first time any type names it, so Steps {A=3} and HeartRate {A=5} give A →
        // {Steps=3, HeartRate=5}.
        extractionResults.forEach { (typeName, result) ->
            if (result is RecordTypeResult.Success) {
                result.sources.forEach { (packageName, count) ->
                    allSources.getOrPut(packageName) { mutableMapOf() }[typeName] = count
                }
            }
        }

        // Analyse par source
        val sourceStats = allSources.map { (packageName, typeCount) ->
            val totalRecords = typeCount.values.sum()
            // Same substring test as analyzeHeyTapData applies per record, so a flagged source and
            // its flagged records always agree.
            val isHeyTap = isHeyTapSource(packageName)

            DataSourceStats(
                packageName = packageName,
                recordTypes = typeCount,
                totalRecords = totalRecords,
                isHeyTapSource = isHeyTap
            )
        }.sortedByDescending { it.totalRecords }

        // Sources run from most to fewest records; sortedByDescending is stable, so equal totals
        // keep the order in which packages were first met.
        return DataSourceAnalysis(sourceStats)
    }

    // ==========================================
    // DÉTECTION DONNÉES HEYTAP
    // ==========================================

    private fun analyzeHeyTapData(
        extractionResults: Map<String, RecordTypeResult>,
        sourceAnalysis: DataSourceAnalysis
    ): HeyTapAnalysis {

        // Sources HeyTap détectées
        val heyTapSources = sourceAnalysis.sources.filter { it.isHeyTapSource }

        // A flagged package exists only if some Success result contained its records, so an empty
        // list here means no flagged records anywhere and the record scan is skipped.
        if (heyTapSources.isEmpty()) {
            return HeyTapAnalysis.NotFound
        }

        // Extraction données spécifiques HeyTap par type
        val heyTapRecords = mutableMapOf<String, List<Record>>()
        // Keyed by type name like heyTapRecords, with one line per type built from that type's
        // first flagged record.
        val sampleData = mutableMapOf<String, String>()

        // Walks the raw records again rather than the per-package counts, because the samples need
        // real record objects.
        extractionResults.forEach { (typeName, result) ->
            if (result is RecordTypeResult.Success) {
                val heyTapRecordsForType = result.records.filter { record ->
                    isHeyTapSource(record.metadata.dataOrigin.packageName)
                }

                // Types without flagged records get no entry in either map, so Found.recordsByType
                // lists only types that contain them.
                if (heyTapRecordsForType.isNotEmpty()) {
                    heyTapRecords[typeName] = heyTapRecordsForType

                    // Génération échantillon données
                    val sampleRecord = heyTapRecordsForType.first()
                    sampleData[typeName] = generateSampleData(sampleRecord)
                }
            }
        }

        // Reaching Found means at least one flagged record exists, so recordsByType and sampleData
        // each have at least one entry.
        return HeyTapAnalysis.Found(
            sources = heyTapSources,
            recordsByType = heyTapRecords,
            sampleData = sampleData
        )
    }

    private fun isHeyTapSource(packageName: String): Boolean {
        // Lowercasing makes the test case-insensitive, so a package name containing "Oppo" or
        // "OPPO" matches the "oppo" pattern.
        val lowerPackage = packageName.lowercase()
        // Any pattern appearing anywhere in the name is enough; the patterns need not start the
        // package name.
        return HEYTAP_PATTERNS.any { pattern ->
            lowerPackage.contains(pattern)
        }
    }

    private fun generateSampleData(record: Record): String {
        // Only four record types get a field-specific line; all others fall back to the class's
        // simple name, and heart rate shows the first sample's bpm or "?" when there are no
        // samples.
        return when (record) {
            is SleepSessionRecord -> "Sommeil: ${record.startTime} → ${record.endTime}, ${record.stages.size} phases"
            is HeartRateRecord -> "FC: ${record.samples.size} points (${record.samples.firstOrNull()?.beatsPerMinute ?: "?"} bpm)"
            is StepsRecord -> "Pas: ${record.count}"
            is ExerciseSessionRecord -> "Exercice: ${record.exerciseType} (${record.startTime})"
            else -> "Record: ${record.javaClass.simpleName}"
        }
    }

    // ==========================================
    // RAPPORTS DIAGNOSTIC
    // ==========================================

    private fun logCompleteDiagnosticReport(report: DiagnosticReport) {
        // Formats to the second, with no zone in the output, after converting each Instant to the
        // device's default time zone.
        val formatter = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val startFormatted = java.time.LocalDateTime.ofInstant(report.extractionPeriod.first, java.time.ZoneId.systemDefault()).format(formatter)
        val endFormatted = java.time.LocalDateTime.ofInstant(report.extractionPeriod.second, java.time.ZoneId.systemDefault()).format(formatter)

        // The whole report is one Log.d message; the box lines and inserted blocks start at column
        // zero, so trimIndent strips no indentation and only drops the blank first and last lines.
        Log.d(
            TAG, """

╔═══════════════════════════════════════════════════════════════════╗
║                       📊 DIAGNOSTIC SOURCES COMPLET 📊                       ║
╠═══════════════════════════════════════════════════════════════════╣
║
║ 🕐 PÉRIODE ANALYSÉE: $startFormatted → $endFormatted
║ ⏱️  TEMPS EXÉCUTION: ${report.executionTimeMs}ms
║
║ ═══════════════════════════════════════════════════════════════════
║ 🔍 RÉSULTATS HEYTAP/OPPO HEALTH:
║
${
                when (val heyTap = report.heyTapAnalysis) {
                    is HeyTapAnalysis.NotFound -> "║ ❌ AUCUNE DONNÉE HEYTAP/OPPO DÉTECTÉE"
                    is HeyTapAnalysis.Found -> generateHeyTapReport(heyTap)
                }
            }
║
║ ═══════════════════════════════════════════════════════════════════
║ 📊 TOUTES LES SOURCES DÉTECTÉES (${report.sourceAnalysis.sources.size}):
║
${
                report.sourceAnalysis.sources.joinToString("\n") { source ->
                    "║ ${if (source.isHeyTapSource) "🟢 HEYTAP" else "⚪"} ${source.packageName}" +
                            "\n║    → ${source.totalRecords} records dans ${source.recordTypes.size} types" +
                            "\n║    → Types: ${source.recordTypes.keys.take(5).joinToString(", ")}${if (source.recordTypes.size > 5) "..." else ""}"
                }
            }
║
║ ═══════════════════════════════════════════════════════════════════
║ 📈 RÉSUMÉ PAR TYPE DE DONNÉES:
║
${generateTypesSummary(report.extractionResults)}
║
║ ═══════════════════════════════════════════════════════════════════
║ 💾 ÉCHANTILLONS DONNÉES RÉELLES HEYTAP:
║
${
                when (val heyTap = report.heyTapAnalysis) {
                    is HeyTapAnalysis.Found -> generateSampleDataReport(heyTap.sampleData)
                    else -> "║ ❌ Aucun échantillon disponible"
                }
            }
║
╚═══════════════════════════════════════════════════════════════════╝
        """.trimIndent()
        )
    }

    private fun generateHeyTapReport(analysis: HeyTapAnalysis.Found): String {
        // Counts only flagged records across all types, so 10 flagged sleep records and 5 flagged
        // step records give 15.
        val totalRecords = analysis.recordsByType.values.sumBy { it.size }

        // Each continuation line starts with "║" so the block lines up inside the outer box; the
        // per-type counts are joined with a newline plus that prefix.
        return """║ ✅ DONNÉES HEYTAP TROUVÉES!
║ 📦 Sources: ${analysis.sources.joinToString(", ") { it.packageName }}
║ 📊 Total records: $totalRecords
║ 🗂️  Types avec données: ${analysis.recordsByType.keys.joinToString(", ")}
║    ${analysis.recordsByType.map { "→ ${it.key}: ${it.value.size}" }.joinToString("\n║    ")}"""
    }

    private fun generateTypesSummary(results: Map<String, RecordTypeResult>): String {
        // One line per type in map order, marked by result kind, with Error lines showing the
        // stored message.
        return results.map { (typeName, result) ->
            val ret = when (result) {
                is RecordTypeResult.Success -> "║ ✅ $typeName: ${result.records.size} records (${result.sources.size} sources)"
                is RecordTypeResult.Empty -> "║ ⚪ $typeName: 0 records"
                is RecordTypeResult.Error -> "║ ❌ $typeName: Erreur - ${result.message}"
            }

            ret
        }.joinToString("\n")
    }

    private fun generateSampleDataReport(sampleData: Map<String, String>): String {
        // Found always carries at least one sample, so this fallback mirrors the NotFound text and
        // only applies if sampleData arrives empty.
        return if (sampleData.isEmpty()) {
            "║ ❌ Aucun échantillon disponible"
        } else {
            sampleData.map { (type, sample) ->
                "║ 📋 $type: $sample"
            }.joinToString("\n")
        }
    }
}
