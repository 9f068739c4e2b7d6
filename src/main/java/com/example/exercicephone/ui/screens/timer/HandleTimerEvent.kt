/*
 * Turns timer events into feedback: every PhaseChanged, Warning or Completed event vibrates the
 * device, and a tone also plays when the shared sound flag is on and a tone generator was
 * supplied. Other event types are dropped. The function suspends only for the pause between the
 * two completion beeps, so callers must run it from a coroutine.
 */
package com.example.exercicephone.ui.screens.timer

import android.content.Context
import android.media.ToneGenerator
import android.util.Log

import androidx.compose.runtime.MutableState

import com.example.exercicephone.ui.components.timer.TimerEvent
import com.example.exercicephone.ui.components.timer.VibrationPattern
import com.example.exercicephone.ui.components.timer.vibrate

import kotlinx.coroutines.delay

/**
 *  Gestionnaire d'événements sonores et vibratoires du timer
 */
suspend fun handleTimerEvent(
    event: TimerEvent,
    context: Context,
    toneGen: ToneGenerator?,
    soundEnabled: MutableState<Boolean>
) {
    when (event) {
        is TimerEvent.PhaseChanged -> {
            Log.d("UnifiedRoutineTimer", "Event: PhaseChanged - ${event.phase.currentPhase}")
            vibrate(context, VibrationPattern.SHORT)
            if (soundEnabled.value && toneGen != null) {
                // A phase whose name contains "Repos" in any case, such as "repos court", gets the
                // BEEP2 tone; every other phase gets the plain beep.
                if (event.phase.currentPhase.contains("Repos", ignoreCase = true)) {
                    toneGen.startTone(ToneGenerator.TONE_PROP_BEEP2, 200)
                    Log.d("UnifiedRoutineTimer", "Bip grave joué pour repos")
                } else {
                    toneGen.startTone(ToneGenerator.TONE_PROP_BEEP, 200)
                    Log.d("UnifiedRoutineTimer", "Bip normal joué pour exercice")
                }
            }
        }
        is TimerEvent.Warning -> {
            Log.d("UnifiedRoutineTimer", "Event: Warning - ${event.timeRemaining}s restant")
            vibrate(context, VibrationPattern.WARNING)
            if (soundEnabled.value && toneGen != null) {
                // A 100 ms beep, half the length of the phase-change tones.
                toneGen.startTone(ToneGenerator.TONE_PROP_BEEP, 100)
                Log.d("UnifiedRoutineTimer", "Bip warning joué")
            }
        }
        is TimerEvent.Completed -> {
            Log.d("UnifiedRoutineTimer", "Event: Completed - Son activé: ${soundEnabled.value}")
            vibrate(context, VibrationPattern.COMPLETION)
            if (soundEnabled.value && toneGen != null) {
                // Double bip de fin
                toneGen.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
                // The 200 ms wait outlasts the 150 ms tone, so the first beep ends before the
                // second starts; calling startTone again on the same generator stops whatever tone
                // is still playing.
                delay(200)
                toneGen.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
                Log.d("UnifiedRoutineTimer", "Double bip joué pour Completed")
            }
        }
        else -> {
            // Autres événements ignorés
        }
    }
}
