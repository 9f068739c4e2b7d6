package com.example.exercicephone.ui.screens.timer

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import com.example.exercicephone.ui.components.timer.BaseTimerViewModel
import com.example.exercicephone.ui.components.timer.PhaseInfo
import com.example.exercicephone.ui.components.timer.TimerAction
import com.example.exercicephone.ui.components.timer.TimerConfig
import com.example.exercicephone.ui.components.timer.TimerEvent
import com.example.exercicephone.ui.components.timer.TimerState
import com.example.exercicephone.ui.components.timer.TimerStatus
import com.example.exercicephone.ui.components.timer.TimerTheme
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel unifié pour les exercices de respiration
 * Supporte tous les types d'exercices respiratoires avec patterns configurables
 */
class UnifiedBreathingViewModel(
    private val routineId: String? = null,
    private val exerciseType: String = "coherence", // "coherence", "478", "box", "calm"
    private val healthViewModel: HealthViewModel,
    savedStateHandle: SavedStateHandle = SavedStateHandle()
) : BaseTimerViewModel(savedStateHandle) {

    // Le pattern doit être prêt avant de calculer la phase initiale
    private val breathingPattern = getBreathingPattern(exerciseType)

    // État spécifique à la respiration
    private val _breathingPhase = MutableStateFlow<BreathingPhase>(getInitialPhase())
    val breathingPhase: StateFlow<BreathingPhase> = _breathingPhase.asStateFlow()

    private var currentPhaseIndex = 0
    private var cycleCount = 0
    private val totalCycles = 6 // Standard pour tous les exercices

    /**
     * The initial state shows the first phase's duration. totalPhases is pattern size times 6, so
     * "box" gives 4 × 6 = 24.
     */
    override fun createInitialState(): TimerState {
        val firstPhase = breathingPattern.first()
        val totalDuration = breathingPattern.sumOf { it.duration } * totalCycles

        return TimerState(
            config = TimerConfig(
                initialTime = firstPhase.duration,
                title = getBreathingTitle(exerciseType),
                subtitle = getBreathingSubtitle(exerciseType),
                isCountDown = false,
                autoStart = true,
                hapticEnabled = healthViewModel.isVibrationEnabled(),
                showPhaseInfo = true,
                theme = TimerTheme.BREATHING
            ),
            status = TimerStatus.Idle,
            timeRemaining = firstPhase.duration,
            currentPhase = 0,
            phaseInfo = PhaseInfo.create(
                title = firstPhase.instruction,
                currentPhase = 0,
                totalPhases = breathingPattern.size * totalCycles,
                color = getPhaseColor(firstPhase)
            )
        )
    }

    override fun onTimerCompleted(finalState: TimerState) {
        // Passer à la phase suivante automatiquement
        currentPhaseIndex++

        if (currentPhaseIndex >= breathingPattern.size) {
            // Redémarrer le pattern
            currentPhaseIndex = 0
            // cycleCount counts finished cycles. After the sixth, the method returns before any
            // state update, so no PhaseChanged event is sent and the timer is not restarted.
            cycleCount++

            if (cycleCount >= totalCycles) {
                // Exercice terminé
                recordBreathingSession()
                return
            }
        }

        // After a completed cycle the index has been reset to 0, so this is always a valid
        // position in the pattern.
        val nextPhase = breathingPattern[currentPhaseIndex]
        _breathingPhase.value = nextPhase

        // The phase number counts across all cycles. For "478" (3 phases), cycleCount 2 and index
        // 1 give phase 7 of 18.
        val phaseInfo = PhaseInfo.create(
            title = nextPhase.instruction,
            currentPhase = currentPhaseIndex + cycleCount * breathingPattern.size,
            totalPhases = totalCycles * breathingPattern.size,
            color = getPhaseColor(nextPhase)
        )

        // The top-level currentPhase holds the 1-based cycle number, while phaseInfo holds the
        // flat phase index.
        updateState { state ->
            state.copy(
                config = state.config.copy(initialTime = nextPhase.duration),
                timeRemaining = nextPhase.duration,
                status = TimerStatus.Running,
                currentPhase = cycleCount + 1,
                phaseInfo = phaseInfo
            )
        }

        // The event goes out after the state holds the new duration, then Start resumes the timer
        // with that phase.
        emitEvent(TimerEvent.PhaseChanged(phaseInfo))
        handleAction(TimerAction.Start) // Continue automatiquement
    }

    /**
     * Unknown types fall back to a 4-4 pattern. Every branch is non-empty, so first() never
     * throws.
     */
    private fun getBreathingPattern(type: String): List<BreathingPhase> {
        return when (type) {
            "coherence" -> listOf(
                BreathingPhase(BreathingPhaseType.INHALE, "Inspirez", 5),
                BreathingPhase(BreathingPhaseType.EXHALE, "Expirez", 5)
            )
            "478" -> listOf(
                BreathingPhase(BreathingPhaseType.INHALE, "Inspirez", 4),
                BreathingPhase(BreathingPhaseType.HOLD, "Retenez", 7),
                BreathingPhase(BreathingPhaseType.EXHALE, "Expirez", 8)
            )
            "box" -> listOf(
                BreathingPhase(BreathingPhaseType.INHALE, "Inspirez", 4),
                BreathingPhase(BreathingPhaseType.HOLD, "Poumons pleins", 4),
                BreathingPhase(BreathingPhaseType.EXHALE, "Expirez", 4),
                BreathingPhase(BreathingPhaseType.HOLD, "Poumons vides", 4)
            )
            "calm" -> listOf(
                BreathingPhase(BreathingPhaseType.INHALE, "Inspirez", 4),
                BreathingPhase(BreathingPhaseType.EXHALE, "Expirez lentement", 8)
            )
            else -> listOf(
                BreathingPhase(BreathingPhaseType.INHALE, "Inspirez", 4),
                BreathingPhase(BreathingPhaseType.EXHALE, "Expirez", 4)
            )
        }
    }

    private fun getInitialPhase(): BreathingPhase {
        return breathingPattern.first()
    }

    /**
     * This when is exhaustive over BreathingPhaseType, so a new phase type must get a color here.
     */
    private fun getPhaseColor(phase: BreathingPhase): Color {
        return when (phase.type) {
            BreathingPhaseType.INHALE -> Color(0xFF4CAF50)
            BreathingPhaseType.HOLD -> Color(0xFFFFC107)
            BreathingPhaseType.EXHALE -> Color(0xFF2196F3)
        }
    }

    /**
     * These keys must match those in getBreathingPattern and getBreathingSubtitle.
     */
    private fun getBreathingTitle(type: String): String {
        return when (type) {
            "coherence" -> "Cohérence cardiaque"
            "478" -> "Respiration 4-7-8"
            "box" -> "Respiration carrée"
            "calm" -> "Respiration calmante"
            else -> "Exercice de respiration"
        }
    }

    private fun getBreathingSubtitle(type: String): String {
        return when (type) {
            "coherence" -> "5-5"
            "478" -> "4-7-8"
            "box" -> "4-4-4-4"
            "calm" -> "4-8"
            else -> "Respirez"
        }
    }

    private fun recordBreathingSession() {
        // This runs before any state update for the last phase, so it reads the state as the final
        // phase ended.
        val state = timerState.value
        // The title doubles as the recorded activity type, so renaming a title changes what gets
        // recorded.
        val activityName = getBreathingTitle(exerciseType)

        healthViewModel.recordActivity(
            name = activityName,
            duration = state.elapsedTime,
            domain = "mental"
        )

        // The routine is completed only when an id was given and is not empty.
        if (!routineId.isNullOrEmpty()) {
            healthViewModel.completeRoutine(routineId, false)
        }
    }
}
