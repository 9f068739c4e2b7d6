package com.example.exercicephone.ui.screens.timer

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.example.exercicephone.data.Session
import com.example.exercicephone.ui.components.timer.BaseTimerViewModel
import com.example.exercicephone.ui.components.timer.PhaseInfo
import com.example.exercicephone.ui.components.timer.TimerAction
import com.example.exercicephone.ui.components.timer.TimerConfig
import com.example.exercicephone.ui.components.timer.TimerState
import com.example.exercicephone.ui.components.timer.TimerStatus
import com.example.exercicephone.ui.components.timer.TimerTheme
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.launch

class SessionTimerViewModel(
    private val sessionId: String,
    private val healthViewModel: HealthViewModel,
    savedStateHandle: SavedStateHandle = SavedStateHandle()
) : BaseTimerViewModel(savedStateHandle) {

    /**
     * Looked up once at construction; if no session matches, defaults apply: 30, "Session", zero
     * exercises.
     */
    private val session: Session? = healthViewModel.getCustomSessions().find { it.id == sessionId }
    private var currentExerciseIndex = 0
    private var isRestPhase = false
    private val restDuration = session?.restDuration ?: 30

    /**
     * Starts Idle on the first exercise; with no exercises it shows 30 and an empty phase name.
     */
    override fun createInitialState(): TimerState {
        val firstExercise = session?.exercises?.firstOrNull()
        val totalExercises = session?.exercises?.size ?: 0
        val totalTime = session?.exercises?.sumOf { it.duration + restDuration }

        return TimerState(
            config = TimerConfig(
                totalTime = firstExercise?.duration ?: 30,
                title = session?.name ?: "Session",
                subtitle = "$totalExercises exercices",
                showProgress = true,
                vibrationEnabled = healthViewModel.isVibrationEnabled(),
                showPhaseInfo = true,
                allowPause = true,
                allowSkip = false,
                theme = getThemeForCategory(session?.domain ?: "physical")
            ),
            status = TimerStatus.Idle,
            timeRemaining = firstExercise?.duration ?: 30,
            phaseInfo = PhaseInfo(
                phaseName = firstExercise?.name ?: "",
                currentStep = 0,
                totalSteps = (session?.exercises?.size ?: 0) * 2,
                instruction = getInstructionForExercise(firstExercise?.name)
            )
        )
    }

    /**
     * Alternates exercise and rest phases; each finished countdown moves one step through this
     * cycle.
     */
    override fun onTimerCompleted(finalState: TimerState) {
        if (isRestPhase) {
            // Fin du repos, passer à l'exercice suivant
            isRestPhase = false
            // The index advances only when a rest ends, so a rest keeps the index of the exercise
            // before it.
            currentExerciseIndex++
            
            if (currentExerciseIndex < (session?.exercises?.size ?: 0)) {
                val nextExercise = session?.exercises?.get(currentExerciseIndex)
                nextExercise?.let { exercise ->
                    startNextPhase(exercise.name, exercise.duration, false)
                }
            } else {
                // Session terminée
                recordSessionCompletion()
            }
        } else {
            // Fin de l'exercice, passer au repos
            if (currentExerciseIndex < (session?.exercises?.size ?: 0) - 1) {
                // No rest follows the last exercise: with 3 exercises, rests run after indexes 0
                // and 1 only, then the session ends.
                isRestPhase = true
                startNextPhase("Repos", restDuration, true)
            } else {
                // Session terminée
                recordSessionCompletion()
            }
        }
    }

    private fun recordSessionCompletion() {
        viewModelScope.launch {
            try {
                // Does nothing when the session is null; elapsed time is read when this coroutine
                // runs.
                session?.let { currentSession ->
                    val totalDuration = timerState.value.elapsedTime
                    val updatedSession = currentSession.copy(
                        usageCount = currentSession.usageCount + 1,
                        lastUsed = System.currentTimeMillis()
                    )
                    
                    // The saved copy carries the usage count plus one and the completion
                    // timestamp.
                    healthViewModel.saveCustomSession(updatedSession)
                    healthViewModel.recordActivity(
                        name = currentSession.name,
                        duration = totalDuration,
                        domain = currentSession.domain
                    )
                }
            } catch (e: Exception) {
                // Les erreurs d'enregistrement sont ignorées
            }
        }
    }

    /**
     * Any category other than "mental" gets the physical theme.
     */
    private fun getThemeForCategory(category: String): TimerTheme {
        return when (category) {
            "physical" -> TimerTheme.PHYSICAL
            "mental" -> TimerTheme.MENTAL
            else -> TimerTheme.PHYSICAL
        }
    }

    /**
     * First match wins, so a name containing both "squat" and "pompe" gets the squat text; null
     * gives the default.
     */
    private fun getInstructionForExercise(exerciseName: String?): String {
        return when {
            exerciseName?.contains("respiration", ignoreCase = true) == true -> "Respirez profondément"
            exerciseName?.contains("planche", ignoreCase = true) == true -> "Maintenez la position"
            exerciseName?.contains("squat", ignoreCase = true) == true -> "Gardez le dos droit"
            exerciseName?.contains("pompe", ignoreCase = true) == true -> "Descendez lentement"
            exerciseName?.contains("étirement", ignoreCase = true) == true -> "Étirez en douceur"
            else -> "Suivez le mouvement"
        }
    }

    /**
     * Step numbering: exercise i is step 2i and its rest is 2i + 1; with 3 exercises totalSteps is
     * 6 and step 5 is never shown.
     */
    private fun startNextPhase(phaseName: String, duration: Int, isRest: Boolean) {
        // State is replaced before Start is sent in the same coroutine, so the next phase runs
        // without user input.
        viewModelScope.launch {
            updateState { currentState ->
                currentState.copy(
                    config = currentState.config.copy(
                        totalTime = duration,
                        theme = if (isRest) TimerTheme.REST else getThemeForCategory(session?.domain ?: "physical")
                    ),
                    status = TimerStatus.Running,
                    timeRemaining = duration,
                    phaseInfo = PhaseInfo.create(
                        phaseName = phaseName,
                        currentStep = currentExerciseIndex * 2 + (if (isRest) 1 else 0),
                        totalSteps = (session?.exercises?.size ?: 0) * 2,
                        color = if (isRest) Color(0xFF4CAF50) else null,
                        instruction = if (isRest) "Préparez-vous pour le prochain exercice" 
                                   else getInstructionForExercise(phaseName)
                    )
                )
            }
            // Auto-start next phase
            handleAction(TimerAction.Start)
        }
    }
}
