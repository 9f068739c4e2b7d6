/*
 * Holds the outcome of one Health Connect extraction (counts, duration, errors and source names)
 * and renders it as a boxed multi-line text block for logging.
 */
package com.example.exercicephone.data

data class HealthConnectExtractionSummary(
    val success: Boolean,
    val totalDataPoints: Int,
    val sessionsFound: Int,
    val stagesFound: Int,
    val heartRatePointsFound: Int,
    val extractionDurationMs: Long,
    val errors: List<String> = emptyList(),
    val dataSources: List<String> = emptyList(),
    val oppoDataFound: Boolean = false
) {
    /**
     * Each data source gets its own "║   → " line, and the errors block, with its divider and
     * count, appears only when errors is non-empty; otherwise that line stays blank. trimIndent
     * drops the literal's blank first and last lines.
     */
    fun toLogString(): String {
        return """
╔════════════════════════════════════════════════════════════════╗
║                  🔍 HEALTH CONNECT EXTRACTION SUMMARY 🔍        ║
╠════════════════════════════════════════════════════════════════╣
║ Status: ${if (success) "✅ SUCCESS" else "❌ FAILED"}
║ Total Data Points: $totalDataPoints
║ Sessions Found: $sessionsFound
║ Sleep Stages: $stagesFound
║ Heart Rate Points: $heartRatePointsFound
║ Extraction Time: ${extractionDurationMs}ms
║ Oppo Data Found: ${if (oppoDataFound) "✅ YES" else "❌ NO"}
║ ════════════════════════════════════════════════════════════════
║ Data Sources Found: ${dataSources.size}
${dataSources.joinToString("\n") { "║   → $it" }}
${if (errors.isNotEmpty()) "║ ════════════════════════════════════════════════════════════════\n║ Errors: ${errors.size}\n${errors.joinToString("\n") { "║   ❌ $it" }}" else ""}
╚════════════════════════════════════════════════════════════════╝
        """.trimIndent()
    }
}
