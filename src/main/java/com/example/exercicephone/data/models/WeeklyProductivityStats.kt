package com.example.exercicephone.data.models

/**
 * Focus time of the last seven days: total and daily average in minutes, the most productive
 * day and the change against the week before, in percent.
 */
data class WeeklyProductivityStats(
    val totalMinutes: Int,
    val dailyAverage: Int,
    val mostProductiveDay: String,
    val trend: Float
) {
    val totalHours: Int get() = totalMinutes / 60
    val averageDailyHours: Int get() = dailyAverage / 60
}
