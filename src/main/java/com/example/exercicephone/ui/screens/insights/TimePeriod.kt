/*
 * Pairs each period with a French label and a fixed length in days.
 */
package com.example.exercicephone.ui.screens.insights

enum class TimePeriod(val label: String, val days: Int) {
    WEEK("Semaine", 7),
    /**
     * Month and year use fixed 30 and 365 days, not calendar lengths.
     */
    MONTH("Mois", 30),
    QUARTER("Trimestre", 90),
    YEAR("Année", 365)
}
