package com.example.exercicephone.ui.components.timer

import androidx.compose.runtime.Stable

// TimerEvent.kt - Événements Sealed Classes

/**
 * Événements du timer avec types sûrs
 */
sealed class TimerEvent {
    /**
     * Timer démarré
     */
    @Stable
    object Started : TimerEvent()

    /**
     * Timer arrêté
     */
    @Stable
    object Stopped : TimerEvent()

    /**
     * Timer mis en pause
     */
    @Stable
    object Paused : TimerEvent()

    /**
     * Timer repris
     */
    @Stable
    object Resumed : TimerEvent()

    /**
     * Timer terminé complètement
     */
    @Stable
    object Completed : TimerEvent()

    /**
     * Tick avec temps actuel
     */
    @Stable
    data class Tick(val currentTime: Int) : TimerEvent()

    /**
     * Phase changée avec informations
     */
    @Stable
    data class PhaseChanged(val phase: PhaseInfo) : TimerEvent()

    /**
     * Avertissement à un temps donné
     */
    @Stable
    data class Warning(val timeRemaining: Int) : TimerEvent()

    /**
     * Vibration demandée, durée en millisecondes
     */
    @Stable
    data class Vibrate(val duration: Long) : TimerEvent()

    /**
     * Retour haptique léger
     */
    @Stable
    object Haptic : TimerEvent()

    /**
     * Service de premier plan : démarrer, arrêter, mettre à jour
     */
    @Stable
    object StartService : TimerEvent()

    @Stable
    object StopService : TimerEvent()

    @Stable
    object UpdateService : TimerEvent()
}
