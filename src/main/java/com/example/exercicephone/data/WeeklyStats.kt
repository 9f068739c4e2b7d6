/*
 * Weekly totals; with every field at its default it describes an empty week.
 */
package com.example.exercicephone.data

data class WeeklyStats(
    val totalMinutes: Int = 0,
    val completionRate: Float = 0f,
    val progressVsLastWeek: Float = 0f,
)
