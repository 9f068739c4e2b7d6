package com.example.exercicephone.ui.components.timer

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// TimerState.kt - État Déclaratif

/**
 * État déclaratif du timer, parcelable
 */
@Parcelize
data class TimerState(
    /** Configuration du timer */
    val config: TimerConfig,
    /** État actuel du timer */
    val status: TimerStatus = TimerStatus.Idle,
    /** Temps actuel selon le mode */
    val currentTime: Int = 0,
    /** Temps écoulé depuis le début */
    val elapsedTime: Int = 0,
    /** Progrès normalisé */
    val progress: Float = 0f,
    /** Nombre de sessions */
    val sessionCount: Int = 0,
    /** Informations sur la phase actuelle */
    val phaseInfo: PhaseInfo? = null
) : Parcelable
