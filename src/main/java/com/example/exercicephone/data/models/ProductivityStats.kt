/*
 * Groups session totals, session count and most productive hour as one value.
 */
package com.example.exercicephone.data.models

data class ProductivityStats(
    val totalMinutes: Int,
    val sessionsCount: Int,
    val averageSessionLength: Int,
    val mostProductiveHour: String
)
