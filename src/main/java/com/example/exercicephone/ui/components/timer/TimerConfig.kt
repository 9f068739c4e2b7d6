package com.example.exercicephone.ui.components.timer

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// TimerConfig.kt - Configuration Simplifiée

/**
 * Configuration simplifiée du timer
 */
@Parcelize
data class TimerConfig(
    /** Durée totale du timer */
    val totalDuration: Int,

    /** Titre principal affiché */
    val title: String,

    /** Sous-titre optionnel */
    val subtitle: String? = null,

    /** Afficher les millisecondes */
    val showMillis: Boolean = false,

    /** Compte à rebours (true) ou progression (false) */
    val countDown: Boolean = true,

    /** Activer les vibrations */
    val vibrationEnabled: Boolean = true,

    /** Pattern de vibration */
    val vibrationPattern: VibrationPattern = VibrationPattern.DEFAULT,

    /** Permettre la pause */
    val allowPause: Boolean = true,

    /** Permettre le skip */
    val allowSkip: Boolean = false,

    /** Démarrer automatiquement */
    val autoStart: Boolean = false,

    /** Thème du timer */
    val theme: TimerTheme = TimerTheme.PRIMARY
) : Parcelable
