package com.example.exercicephone.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SleepNightData(
    val date: Long,            // Timestamp du réveil (début de journée)
    val startTime: Long,       // Timestamp endormissement
    val endTime: Long,         // Timestamp réveil
    val totalMinutes: Int,     // Durée totale en minutes
    val deepMinutes: Int,      // Sommeil profond
    val lightMinutes: Int,     // Sommeil léger
    val remMinutes: Int,       // Sommeil paradoxal
    val awakeMinutes: Int,     // Temps éveillé dans la nuit
    val quality: Int           // Score de qualité calculé
) : Parcelable {
    // Durée de sommeil effective
    val sleepMinutes: Int get() = deepMinutes + lightMinutes + remMinutes

    // Pourcentages des phases
    val deepPercent: Float get() = if (sleepMinutes > 0) (deepMinutes.toFloat() / sleepMinutes * 100) else 0f
    val lightPercent: Float get() = if (sleepMinutes > 0) (lightMinutes.toFloat() / sleepMinutes * 100) else 0f
    val remPercent: Float get() = if (sleepMinutes > 0) (remMinutes.toFloat() / sleepMinutes * 100) else 0f
    /**
     * Awake share is divided by totalMinutes, not sleepMinutes, so it stays outside the
     * deep/light/REM split that sums to about 100.
     */
    val awakePercent: Float get() = if (totalMinutes > 0) (awakeMinutes.toFloat() / totalMinutes * 100) else 0f
}
