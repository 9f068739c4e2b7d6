/*
 * Holds one displayed metric with its value, unit, trend and Long color.
 */
package com.example.exercicephone.data.models

data class HealthMetric(
    val label: String,
    val value: Float,
    val unit: String,
    val trend: Float,
    val color: Long
)
