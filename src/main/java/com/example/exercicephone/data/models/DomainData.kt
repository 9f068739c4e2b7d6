/*
 * Bundles one domain's score, routines, today's activities, weekly trend and suggestions into one
 * immutable value.
 */
package com.example.exercicephone.data.models

import com.example.exercicephone.data.Routine

data class DomainData(
    val type: DomainType,
    val score: Int,
    val routines: List<Routine>,
    val todayActivities: List<Activity>,
    val weeklyTrend: Float,
    val suggestions: List<String>
)
