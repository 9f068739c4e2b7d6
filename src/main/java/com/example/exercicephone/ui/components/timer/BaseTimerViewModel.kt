package com.example.exercicephone.ui.components.timer

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Base ViewModel pour tous les timers
 */
abstract class BaseTimerViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    
    companion object {
        private const val KEY_TIMER_STATE = "timer_state"
    }
    
    // État interne du timer, créé au premier accès : createInitialState() lit des propriétés des
    // sous-classes, qui ne sont pas encore initialisées pendant ce constructeur.
    private val _timerState by lazy {
        MutableStateFlow(savedStateHandle.get<TimerState>(KEY_TIMER_STATE) ?: createInitialState())
    }
    
    // État public (immutable)
    val timerState: StateFlow<TimerState> by lazy { _timerState.asStateFlow() }
    
    // Événements (one-shot)
    private val _timerEvents = MutableSharedFlow<TimerEvent>()
    /**
     * No replay or buffer, so an event emitted while nothing collects is dropped, and a late
     * collector never sees it.
     */
    val timerEvents: SharedFlow<TimerEvent> = _timerEvents.asSharedFlow()
    
    // Job pour le timer
    private var timerJob: Job? = null
    
    /**
     * Crée l'état initial - à implémenter par les sous-classes
     */
    protected abstract fun createInitialState(): TimerState
    
    /**
     * Gère les actions utilisateur
     */
    fun handleAction(action: TimerAction) {
        when (action) {
            is TimerAction.Start -> startTimer()
            is TimerAction.Pause -> pauseTimer()
            is TimerAction.Resume -> resumeTimer()
            is TimerAction.Stop -> stopTimer()
            is TimerAction.Skip -> skipPhase()
            is TimerAction.Reset -> resetTimer()
            is TimerAction.SetTime -> setTime(action.seconds)
            is TimerAction.Finish -> stopTimer()
            is TimerAction.HapticFeedback -> emitEvent(TimerEvent.Haptic)
        }
    }
    
    /**
     * Démarre le timer
     * Open pour permettre la surcharge si nécessaire
     */
    protected open fun startTimer() {
        val currentState = _timerState.value
        // Only Idle can start; a Completed timer needs Reset first.
        if (currentState.status != TimerStatus.Idle) return
        
        updateState { state ->
            state.copy(
                status = TimerStatus.Running,
                currentTime = if (state.config.countDown) state.config.totalDuration else 0
            )
        }
        
        emitEvent(TimerEvent.Started)
        runTimer()
    }
    
    /**
     * Met en pause le timer
     * Open pour permettre la surcharge si nécessaire
     */
    protected open fun pauseTimer() {
        val currentState = _timerState.value
        if (currentState.status != TimerStatus.Running) return
        
        // With allowPause false the request is ignored and the timer keeps running.
        if (!currentState.config.allowPause) return
        
        updateState { it.copy(status = TimerStatus.Paused) }
        emitEvent(TimerEvent.Paused)
        timerJob?.cancel()
    }
    
    /**
     * Reprend le timer
     * Open pour permettre la surcharge si nécessaire
     */
    protected open fun resumeTimer() {
        val currentState = _timerState.value
        if (currentState.status != TimerStatus.Paused) return
        
        updateState { it.copy(status = TimerStatus.Running) }
        emitEvent(TimerEvent.Resumed)
        runTimer()
    }
    
    /**
     * Arrête le timer
     * Open pour permettre la surcharge si nécessaire
     */
    protected open fun stopTimer() {
        timerJob?.cancel()
        
        // Captured before the Completed update, so onTimerCompleted sees the status and progress
        // from before stopping. Stop applies from any status and calls onTimerCompleted every
        // time.
        val currentState = _timerState.value
        updateState { state ->
            state.copy(
                status = TimerStatus.Completed,
                progress = 1f
            )
        }
        
        emitEvent(TimerEvent.Stopped)
        onTimerCompleted(currentState)
    }
    
    /**
     * Passe à la phase suivante
     * Open pour permettre la surcharge si nécessaire
     */
    protected open fun skipPhase() {
        // Ne fait rien par défaut
    }
    
    /**
     * Réinitialise le timer
     * Open pour permettre la surcharge si nécessaire
     */
    protected open fun resetTimer() {
        timerJob?.cancel()
        updateState { createInitialState() }
    }
    
    /**
     * Définit le temps actuel
     * Open pour permettre la surcharge si nécessaire
     */
    protected open fun setTime(seconds: Int) {
        // Only currentTime is clamped; progress uses the raw seconds and relies on
        // calculateProgress clamping. With countDown, totalDuration 60 and seconds 90, currentTime
        // becomes 60 and progress 0.
        updateState { state ->
            state.copy(
                currentTime = seconds.coerceIn(0, state.config.totalDuration),
                progress = calculateProgress(seconds, state.config)
            )
        }
    }
    
    /**
     * Boucle principale du timer
     */
    private fun runTimer() {
        // Cancelling the previous job keeps a single loop ticking, so resuming never doubles the
        // rate.
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            // The delay comes before the tick, so the first tick lands one second after Start or
            // Resume. Pausing cancels the pending delay, so no tick follows a pause.
            while (_timerState.value.status == TimerStatus.Running) {
                delay(1000L) // 1 seconde
                tick()
            }
        }
    }
    
    /**
     * Un tick du timer
     */
    private fun tick() {
        val currentState = _timerState.value
        val config = currentState.config
        
        // With countDown and totalDuration 60, the first tick goes from 60 to 59, giving progress
        // 1 - 59/60 ≈ 0.017.
        val newTime = if (config.countDown) {
            (currentState.currentTime - 1).coerceAtLeast(0)
        } else {
            (currentState.currentTime + 1).coerceAtMost(config.totalDuration)
        }
        
        // elapsedTime counts ticks in both directions and is not changed by setTime.
        val newElapsed = currentState.elapsedTime + 1
        
        updateState { state ->
            state.copy(
                currentTime = newTime,
                elapsedTime = newElapsed,
                progress = calculateProgress(newTime, config)
            )
        }
        
        emitEvent(TimerEvent.Tick(newTime))
        
        // Avertissements
        checkWarnings(newTime, config)
        
        // Fin du timer
        if ((config.countDown && newTime == 0) || (!config.countDown && newTime >= config.totalDuration)) {
            completeTimer()
        }
    }
    
    /**
     * Vérifie les avertissements
     */
    private fun checkWarnings(time: Int, config: TimerConfig) {
        // Warnings fire only on exact values, so a setTime that jumps past one skips it.
        if (!config.countDown) return
        
        when (time) {
            10 -> emitEvent(TimerEvent.Warning(10))
            5 -> emitEvent(TimerEvent.Warning(5))
            3 -> emitEvent(TimerEvent.Warning(3))
            2 -> emitEvent(TimerEvent.Warning(2))
            1 -> emitEvent(TimerEvent.Warning(1))
        }
    }
    
    /**
     * Complète le timer
     */
    private fun completeTimer() {
        timerJob?.cancel()
        
        // Read before the Completed update, so the subclass receives the last ticked time with the
        // status it had before completion.
        val endState = _timerState.value
        updateState { state ->
            state.copy(
                status = TimerStatus.Completed,
                progress = 1f
            )
        }
        
        emitEvent(TimerEvent.Completed)
        onTimerCompleted(endState)
    }
    
    /**
     * Appelé quand le timer se termine - à implémenter par les sous-classes
     */
    protected abstract fun onTimerCompleted(finalState: TimerState)
    
    /**
     * Calcule le pourcentage de progression
     */
    private fun calculateProgress(currentTime: Int, config: TimerConfig): Float {
        return if (config.countDown) {
            // With totalDuration 60 and currentTime 45, progress is 1 - 0.75 = 0.25.
            1f - (currentTime.toFloat() / config.totalDuration.toFloat())
        } else {
            currentTime.toFloat() / config.totalDuration.toFloat()
        }.coerceIn(0f, 1f)
    }
    
    /**
     * Met à jour l'état et le sauvegarde
     */
    protected fun updateState(update: (TimerState) -> TimerState) {
        _timerState.update { currentState ->
            val newState = update(currentState)
            // MutableStateFlow.update may run this lambda more than once under contention, so
            // saving here must stay its only side effect. TimerState must be a type
            // SavedStateHandle can store, or saving fails.
            savedStateHandle[KEY_TIMER_STATE] = newState
            newState
        }
    }
    
    /**
     * Émet un événement
     */
    protected fun emitEvent(event: TimerEvent) {
        // Each emit gets its own coroutine so callers never suspend while a collector is busy.
        viewModelScope.launch {
            _timerEvents.emit(event)
        }
    }
    
    override fun onCleared() {
        super.onCleared()
        timerJob?.cancel()
    }
}
