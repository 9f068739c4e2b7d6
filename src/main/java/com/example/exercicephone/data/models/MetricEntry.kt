package com.example.exercicephone.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Entrée de métrique (pour les historiques)
 */
@Parcelize
data class MetricEntry(
    val timestamp: Long,
    val value: Float
) : Parcelable
