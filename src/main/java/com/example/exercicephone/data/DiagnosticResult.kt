package com.example.exercicephone.data

import androidx.health.connect.client.records.Record
import java.time.Instant

/**
 * Résultat du diagnostic universel Health Connect
 */
sealed class DiagnosticResult {
    data class Success(val report: DiagnosticReport) : DiagnosticResult()
    data class Error(val message: String) : DiagnosticResult()
}

/**
 * Rapport complet : résultats par type, sources détectées, données HeyTap/OPPO
 */
data class DiagnosticReport(
    val extractionResults: Map<String, RecordTypeResult>,
    val sourceAnalysis: DataSourceAnalysis,
    val heyTapAnalysis: HeyTapAnalysis,
    val executionTimeMs: Long,
    val extractionPeriod: Pair<Instant, Instant>
)

/**
 * Données HeyTap/OPPO trouvées (ou non) parmi les sources Health Connect
 */
sealed class HeyTapAnalysis {
    object NotFound : HeyTapAnalysis()
    data class Found(
        val sources: List<DataSourceStats>,
        val recordsByType: Map<String, List<Record>>,
        val sampleData: Map<String, String>
    ) : HeyTapAnalysis()
}
