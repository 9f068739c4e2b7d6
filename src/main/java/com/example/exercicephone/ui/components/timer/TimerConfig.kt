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
    val theme: TimerTheme = TimerTheme.PRIMARY,

    /** Options d'affichage et de lecture des écrans de timer */
    val showProgress: Boolean = true,
    val showPhaseInfo: Boolean = false,
    val showControls: Boolean = true,
    val showStats: Boolean = false,
    val showAmbientBackground: Boolean = false,
    val isRoundBased: Boolean = false,
    val autoRepeatEnabled: Boolean = false,
    val adaptiveBuffering: Boolean = false,
    val predictiveBuffering: Boolean = false
) : Parcelable
