/*
 * Runs a routine as a chain of timed phases on top of BaseTimerViewModel: each exercise of the
 * routine found by id, with a fixed rest between two exercises. createInitialState sets up the
 * first exercise in the Idle status. Each phase end, whether reported through onTimerCompleted or
 * forced by skipPhase, advances the index and rest flag kept here, and startNextPhase writes the
 * new config and phase info into the shared timer state before starting it again. After the last
 * exercise, the completion and elapsed time are reported once to HealthViewModel, and resetTimer
 * allows that report again.
 */
package com.example.exercicephone.ui.screens.timer

import android.util.Log
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.example.exercicephone.data.Routine
import com.example.exercicephone.ui.components.timer.BaseTimerViewModel
import com.example.exercicephone.ui.components.timer.PhaseInfo
import com.example.exercicephone.ui.components.timer.TimerAction
import com.example.exercicephone.ui.components.timer.TimerConfig
import com.example.exercicephone.ui.components.timer.TimerState
import com.example.exercicephone.ui.components.timer.TimerStatus
import com.example.exercicephone.ui.components.timer.TimerTheme
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.launch

/**
 * ViewModel unifié pour le timer de routine utilisant le système commun
 */
class UnifiedRoutineTimerViewModel(
    private val routineId: String,
    private val healthViewModel: HealthViewModel,
    savedStateHandle: SavedStateHandle = SavedStateHandle(),
    private val routine: Routine? = healthViewModel.getRoutines().find { it.id == routineId }.also { foundRoutine ->
        Log.d("UnifiedRoutineTimerVM", "═══════════════════════════════════════")
        // These logs run inside also during construction, after the lookup. If no routine has the
        // id, routine stays null and every later method falls back to defaults such as 30 seconds
        // and zero exercises.
        Log.d("UnifiedRoutineTimerVM", "🔍 INITIALISATION VIEWMODEL")
        Log.d("UnifiedRoutineTimerVM", "routineId reçu: '$routineId'")
        Log.d("UnifiedRoutineTimerVM", "Nombre total de routines: ${healthViewModel.getRoutines().size}")
        Log.d("UnifiedRoutineTimerVM", "Liste des IDs de routines:")
        healthViewModel.getRoutines().forEachIndexed { index, r ->
            Log.d("UnifiedRoutineTimerVM", "  [$index] id='${r.id}', name='${r.name}', exercices=${r.exercises.size}")
        }
        Log.d("UnifiedRoutineTimerVM", "───────────────────────────────────────")
        
        if (foundRoutine != null) {
            Log.d("UnifiedRoutineTimerVM", "✅ Routine trouvée: '${foundRoutine.name}'")
            Log.d("UnifiedRoutineTimerVM", "   Nombre d'exercices: ${foundRoutine.exercises.size}")
            foundRoutine.exercises.forEachIndexed { index, exercise ->
                Log.d("UnifiedRoutineTimerVM", "   [$index] ${exercise.name} - ${exercise.duration}s")
            }
        } else {
            Log.e("UnifiedRoutineTimerVM", "❌ ERREUR: Routine NON TROUVÉE pour ID '$routineId'")
        }
        Log.d("UnifiedRoutineTimerVM", "═══════════════════════════════════════")
    }
) : BaseTimerViewModel(savedStateHandle) {
    
    // Index into routine.exercises of the exercise being run, or of the one just finished while
    // isRestPhase is true.
    private var currentExerciseIndex = 0
    // Tells onTimerCompleted whether the phase that just ended was a rest or an exercise.
    private var isRestPhase = false
    // Guard that makes the completion report happen at most once until resetTimer clears it.
    private var routineCompleted = false
    // Used for every rest phase.
    private val restDuration = 30 // 30 secondes de repos entre exercices
    
    override fun createInitialState(): TimerState {
        Log.d("UnifiedRoutineTimerVM", "───────────────────────────────────────")
        Log.d("UnifiedRoutineTimerVM", "🎬 CRÉATION ÉTAT INITIAL")
        Log.d("UnifiedRoutineTimerVM", "Premier exercice: ${routine?.exercises?.firstOrNull()?.name ?: "NULL"}")
        
        // With a null routine or no exercises, the state shows an empty phase name, zero phases
        // and a 30 second countdown.
        val firstExercise = routine?.exercises?.firstOrNull()
        val totalDuration = routine?.exercises?.sumOf { 
            it.duration + restDuration
        } ?: 0
        
        // totalPhases counts one exercise and one rest per exercise. For 3 exercises that gives 6,
        // while the indices actually used run 0 to 4 because no rest follows the last exercise.
        val initialPhaseInfo = PhaseInfo.create(
            currentPhase = firstExercise?.name ?: "",
            currentPhaseIndex = 0,
            totalPhases = (routine?.exercises?.size ?: 0) * 2, // Exercices + repos
            phaseInstruction = getInstructionForExercise(firstExercise?.name)
        )
        
        Log.d("UnifiedRoutineTimerVM", "PhaseInfo créé:")
        Log.d("UnifiedRoutineTimerVM", "  currentPhase = '${initialPhaseInfo.currentPhase}'")
        Log.d("UnifiedRoutineTimerVM", "  currentPhaseIndex = ${initialPhaseInfo.currentPhaseIndex}")
        Log.d("UnifiedRoutineTimerVM", "  totalPhases = ${initialPhaseInfo.totalPhases}")
        Log.d("UnifiedRoutineTimerVM", "  instruction = '${initialPhaseInfo.phaseInstruction}'")
        Log.d("UnifiedRoutineTimerVM", "───────────────────────────────────────")
        
        return TimerState(
            config = TimerConfig(
                totalDuration = firstExercise?.duration ?: 30,
                title = routine?.name ?: "Routine",
                subtitle = "${routine?.exercises?.size ?: 0} exercices",
                allowSkip = true,
                showProgress = true,
                showControls = true,
                showStats = true,
                isRoundBased = false,
                theme = getThemeForCategory(routine?.category ?: "physical")
            ),
            currentTime = firstExercise?.duration ?: 30,
            status = TimerStatus.Idle,
            phaseInfo = initialPhaseInfo
        )
    }
    
    // Transitions are exercise to rest, then rest to the next exercise, so 3 exercises play as
    // ex0, rest, ex1, rest, ex2, then completion.
    override fun onTimerCompleted(finalState: TimerState) {
        if (isRestPhase) {
            // Fin du repos, passer à l'exercice suivant
            isRestPhase = false
            // The index only advances when a rest ends, so during a rest it still points at the
            // exercise before it.
            currentExerciseIndex++
            
            if (currentExerciseIndex < (routine?.exercises?.size ?: 0)) {
                // The bounds check above makes get safe here.
                val nextExercise = routine?.exercises?.get(currentExerciseIndex)
                nextExercise?.let { startNextPhase(it.name, it.duration, false) }
            } else {
                // Routine terminée
                recordRoutineCompletion()
            }
        } else {
            // Fin de l'exercice, démarrer le repos ou terminer
            if (currentExerciseIndex < (routine?.exercises?.size ?: 0) - 1) {
                // A rest starts only if another exercise follows. With 3 exercises, the rest is
                // skipped after index 2 and the routine completes.
                isRestPhase = true
                startNextPhase("Repos", restDuration, true)
            } else {
                // Dernier exercice terminé
                recordRoutineCompletion()
            }
        }
    }
    
    // Rebuilds phase info and config for the new phase in one state update, then restarts the
    // timer. Both steps run in the same coroutine, so Start is sent only after the new duration is
    // in place.
    private fun startNextPhase(phaseName: String, duration: Int, isRest: Boolean) {
        Log.d("UnifiedRoutineTimerVM", "───────────────────────────────────────")
        Log.d("UnifiedRoutineTimerVM", "⏭️  CHANGEMENT DE PHASE")
        Log.d("UnifiedRoutineTimerVM", "phaseName: '$phaseName'")
        Log.d("UnifiedRoutineTimerVM", "duration: ${duration}s")
        Log.d("UnifiedRoutineTimerVM", "isRest: $isRest")
        Log.d("UnifiedRoutineTimerVM", "currentExerciseIndex: $currentExerciseIndex")
        
        viewModelScope.launch {
            // The phase index for an exercise is index*2 and for a rest it is index*2+1. For
            // example, the rest after exercise 1 is phase 3.
            updateState { currentState ->
                val newPhaseInfo = PhaseInfo.create(
                    currentPhase = phaseName,
                    currentPhaseIndex = currentExerciseIndex * 2 + (if (isRest) 1 else 0),
                    totalPhases = (routine?.exercises?.size ?: 0) * 2,
                    phaseColor = if (isRest) Color(0xFF4CAF50) else null,
                    phaseInstruction = if (isRest) "Préparez-vous pour le prochain exercice" else getInstructionForExercise(phaseName)
                )
                
                Log.d("UnifiedRoutineTimerVM", "Nouveau PhaseInfo:")
                Log.d("UnifiedRoutineTimerVM", "  currentPhase = '${newPhaseInfo.currentPhase}'")
                Log.d("UnifiedRoutineTimerVM", "  currentPhaseIndex = ${newPhaseInfo.currentPhaseIndex}")
                Log.d("UnifiedRoutineTimerVM", "───────────────────────────────────────")
                
                currentState.copy(
                    config = currentState.config.copy(
                        totalDuration = duration,
                        theme = if (isRest) TimerTheme.REST else getThemeForCategory(routine?.category ?: "physical")
                    ),
                    currentTime = duration,
                    status = TimerStatus.Running,
                    phaseInfo = newPhaseInfo
                )
            }
            // The state already says Running, but the base timer is only told to start counting
            // here.
            handleAction(TimerAction.Start)
        }
    }
    
    private fun recordRoutineCompletion() {
        // A skip on the last exercise and a natural end could both arrive here, and only the first
        // one records.
        if (routineCompleted) return
        routineCompleted = true
        routine?.let {
            // The recorded duration is the base timer's elapsed time at this moment, not the sum
            // of the planned durations.
            val totalDuration = timerState.value.elapsedTime
            // With a null routine, the flag is still set but nothing is sent.
            healthViewModel.completeRoutine(routineId, isCatchUp = false)
            healthViewModel.recordActivity(
                name = it.name,
                duration = totalDuration,
                domain = it.category ?: "physical"
            )
        }
    }
    
    override fun skipPhase() {
        val currentState = timerState.value
        // A skip takes the same transition as a natural phase end, with the same rest and
        // completion logic.
        onTimerCompleted(currentState)
    }

    // A restart from the completion screen records its own completion again.
    override fun resetTimer() {
        routineCompleted = false
        super.resetTimer()
    }
    
    private fun getThemeForCategory(category: String): TimerTheme {
        // Any category other than these three, including the "physical" fallback used for a null
        // category, picks its theme here. Unknown values get PRIMARY.
        return when (category) {
            "mental" -> TimerTheme.MENTAL
            "physical" -> TimerTheme.PHYSICAL
            "focus" -> TimerTheme.FOCUS
            else -> TimerTheme.PRIMARY
        }
    }
    
    private fun getInstructionForExercise(exerciseName: String?): String {
        // Matching is a case-sensitive substring test, checked in this order, so the first keyword
        // found wins. "Squats sautés" gets the squat instruction. A null name, or the rest label
        // "Repos", falls to the default.
        return when {
            exerciseName?.contains("Pompes") == true -> "Gardez le dos droit"
            exerciseName?.contains("Squats") == true -> "Descendez jusqu'aux cuisses parallèles"
            exerciseName?.contains("Planche") == true -> "Maintenez la position"
            exerciseName?.contains("Jumping") == true -> "Gardez un rythme régulier"
            exerciseName?.contains("Étirements") == true -> "Respirez profondément"
            exerciseName?.contains("Méditation") == true -> "Concentrez-vous sur votre respiration"
            else -> "Effectuez l'exercice avec attention"
        }
    }
}
