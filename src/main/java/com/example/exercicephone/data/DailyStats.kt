/*
 * Per-day totals of minutes and completed routines, both defaulting to zero.
 */
package com.example.exercicephone.data

data class DailyStats(
    val totalMinutes: Int = 0,
    val completedRoutines: Int = 0
)
