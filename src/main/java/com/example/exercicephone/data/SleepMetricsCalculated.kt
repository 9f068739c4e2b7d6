/*
 * Holds the computed summary of one sleep period as plain values that default to zero. It derives
 * each stage's share of total sleep on demand and renders everything as a multi-line text block
 * for logging. The percentages are recomputed on every read, so they always match the current
 * minute fields.
 */
package com.example.exercicephone.data

/**
 * Métriques de sommeil calculées
 */
data class SleepMetricsCalculated(
    val totalSleepTimeMinutes: Long = 0L,
    val timeInBedMinutes: Long = 0L,
    val sleepEfficiencyPercent: Double = 0.0,
    val sleepLatencyMinutes: Long = 0L,
    val wakeAfterSleepOnsetMinutes: Long = 0L,
    val numberOfAwakenings: Int = 0,
    val deepSleepMinutes: Long = 0L,
    val lightSleepMinutes: Long = 0L,
    val remSleepMinutes: Long = 0L,
    val awakeMinutes: Long = 0L,
    val averageHeartRate: Double = 0.0,
    val averageRespiratoryRate: Double = 0.0,
    val sleepQualityScore: Int = 0  // Score sur 10
) {
    /**
     * Calcul des pourcentages de répartition
     */
    val deepSleepPercent: Double
        get() = if (totalSleepTimeMinutes > 0) (deepSleepMinutes.toDouble() / totalSleepTimeMinutes) * 100 else 0.0
    
    /**
     * Uses the same ratio as deep sleep. For example, 120 light minutes over 420 total gives about
     * 28.6. A zero total yields 0.0 instead of dividing by zero.
     */
    val lightSleepPercent: Double
        get() = if (totalSleepTimeMinutes > 0) (lightSleepMinutes.toDouble() / totalSleepTimeMinutes) * 100 else 0.0
    
    /**
     * Uses the REM share of total sleep, with the same zero guard.
     */
    val remSleepPercent: Double
        get() = if (totalSleepTimeMinutes > 0) (remSleepMinutes.toDouble() / totalSleepTimeMinutes) * 100 else 0.0
    
    /**
     * Résumé formaté pour les logs
     */
    fun formatForLog(): String {
        // Integer division and remainder split the minutes. For example, 455 gives 7 and 35,
        // printed as 7h35 with the minutes zero-padded to two digits.
        val totalHours = totalSleepTimeMinutes / 60
        val totalMins = totalSleepTimeMinutes % 60
        
        // trimIndent removes the shared leading indentation, so each line starts at the box
        // character. String.format follows the default locale, so decimals may print with a comma.
        return """
        ║ Durée totale sommeil: ${totalSleepTimeMinutes}min (${totalHours}h${String.format("%02d", totalMins)})
        ║ Temps au lit: ${timeInBedMinutes}min
        ║ Efficacité sommeil: ${String.format("%.1f", sleepEfficiencyPercent)}%
        ║ Latence endormissement: ${sleepLatencyMinutes}min
        ║ Réveils après endormissement: ${wakeAfterSleepOnsetMinutes}min
        ║ Nombre de réveils: ${numberOfAwakenings}
        ║ ═══════════════════════════════════════════════════════════════════
        ║ Sommeil profond: ${deepSleepMinutes}min (${String.format("%.1f", deepSleepPercent)}%)
        ║ Sommeil léger: ${lightSleepMinutes}min (${String.format("%.1f", lightSleepPercent)}%)
        ║ Sommeil paradoxal: ${remSleepMinutes}min (${String.format("%.1f", remSleepPercent)}%)
        ║ Temps éveillé: ${awakeMinutes}min
        ║ ═══════════════════════════════════════════════════════════════════
        ║ Fréquence cardiaque moyenne: ${String.format("%.1f", averageHeartRate)} bpm
        ║ Fréquence respiratoire moyenne: ${String.format("%.1f", averageRespiratoryRate)} rpm
        ║ Score qualité sommeil: $sleepQualityScore/10
        """.trimIndent()
    }
}
