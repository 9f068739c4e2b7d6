package com.example.exercicephone.ui.components.timer

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Représente les différents états d'un timer
 */
sealed class TimerStatus : Parcelable {
    /**
     * Timer en attente (non démarré)
     */
    @Parcelize
    object Idle : TimerStatus()
    
    /**
     * Timer en cours d'exécution
     */
    @Parcelize
    object Running : TimerStatus()
    
    /**
     * Timer en pause
     */
    @Parcelize
    object Paused : TimerStatus()
    
    /**
     * Timer terminé
     */
    @Parcelize
    object Completed : TimerStatus()

    /**
     * Timer en erreur
     */
    @Parcelize
    object Error : TimerStatus()
}
