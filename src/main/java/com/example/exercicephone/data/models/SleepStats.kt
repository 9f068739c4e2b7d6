/*
 * Groups averaged sleep figures, with average duration split into hours and minutes, and best and
 * worst nights that may be null.
 */
package com.example.exercicephone.data.models

data class SleepStats(
    val averageHours: Int,
    val averageMinutes: Int,
    val averageQuality: Int,
    val consistency: Float,
    val averageBedTime: String,
    val averageWakeTime: String,
    val weeklyTrend: Float,
    val bestNight: SleepData?,
    val worstNight: SleepData?
)
