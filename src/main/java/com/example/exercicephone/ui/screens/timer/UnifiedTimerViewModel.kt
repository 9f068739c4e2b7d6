package com.example.exercicephone.ui.screens.timer

import androidx.lifecycle.SavedStateHandle
import com.example.exercicephone.ui.components.timer.BaseTimerViewModel
import com.example.exercicephone.ui.components.timer.TimerConfig
import com.example.exercicephone.ui.components.timer.TimerState
import com.example.exercicephone.ui.components.timer.TimerStatus
import com.example.exercicephone.ui.components.timer.TimerTheme
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * 🧘‍♂️ Common Exercise Timer ViewModel
 * 
 * For Mental Health Exercises - Breathing, Meditation, Movement
 * Built on BaseTimerViewModel
 */
class UnifiedTimerViewModel(
    private val exerciseName: String,
    private val duration: Int,
    private val category: String,
    private val healthViewModel: HealthViewModel,
    savedStateHandle: SavedStateHandle = SavedStateHandle()
) : BaseTimerViewModel(savedStateHandle) {

    /**
     * The vibration setting is read once, when the initial state is built. Later changes to the
     * setting don't reach this timer.
     */
    override fun createInitialState(): TimerState {
        val config = TimerConfig(
            duration = this.duration,
            title = exerciseName,
            subtitle = "${formatDuration(duration)} total",
            showAmbientBackground = true,
            vibrationEnabled = healthViewModel.isVibrationEnabled(),
            autoRepeatEnabled = false,
            adaptiveBuffering = true,
            predictiveBuffering = false,
            theme = getThemeForCategory(category)
        )
        
        // The timer starts Idle with the full duration remaining.
        return TimerState(
            timerConfig = config,
            status = TimerStatus.Idle,
            remainingTime = duration
        )
    }

    /**
     * If elapsed time is zero or less, the configured duration is recorded instead, so the entry
     * never logs zero seconds.
     */
    override fun onTimerCompleted(finalState: TimerState) {
        // Records completed exercise
        healthViewModel.recordActivity(
            name = exerciseName,
            duration = if (finalState.elapsedTime > 0) finalState.elapsedTime else duration,
            domain = category
        )
    }

    private fun getThemeForCategory(category: String): TimerTheme {
        // Matching is exact and case-sensitive. Any other category falls back to PRIMARY.
        return when(category) {
            "mental" -> TimerTheme.MENTAL
            "physical" -> TimerTheme.PHYSICAL  
            "focus" -> TimerTheme.FOCUS
            else -> TimerTheme.PRIMARY
        }
    }

    private fun formatDuration(seconds: Int): String {
        val minutes = seconds / 60
        val secs = seconds % 60
        // 90 gives "1min 30s", 120 gives "2min " with a trailing space, and 45 gives "45s".
        return if (minutes > 0) {
            "${minutes}min ${if (secs > 0) "${secs}s" else ""}"
        } else {
            "${seconds}s"
        }
    }
}
