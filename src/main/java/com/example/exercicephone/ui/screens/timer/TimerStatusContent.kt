package com.example.exercicephone.ui.screens.timer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import com.example.exercicephone.data.Routine
import com.example.exercicephone.ui.components.timer.BaseTimerViewModel
import com.example.exercicephone.ui.components.timer.CompletionStat
import com.example.exercicephone.ui.components.timer.TimerCompletionScreen
import com.example.exercicephone.ui.components.timer.TimerState
import com.example.exercicephone.ui.components.timer.TimerStatus
import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * Content for each status shown by AnimatedContent. It is either the completion summary or the
 * routine in progress.
 */
internal class TimerStatusContent(
    private val healthViewModel: HealthViewModel,
    private val routineId: String,
    private val routine: Routine,
    private val paddingValues: PaddingValues,
    private val timerState: State<TimerState>,
    private val navController: NavController,
    private val viewModel: BaseTimerViewModel
) : @Composable AnimatedContentScope.(TimerStatus) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, status: TimerStatus) {
        // Only Completed switches to the summary. Every other status, including Paused, keeps the
        // routine view.
        if (status is TimerStatus.Completed) {
            val streakResult = healthViewModel.completeRoutine(routineId)
            // The total time and the duration stat both come from elapsedTime, so they always
            // agree. onStartNew starts the same routine over.
            TimerCompletionScreen(
                title = "Routine terminée !",
                message = routine.name,
                elapsedTime = timerState.value.elapsedTime,
                stats = listOf(
                    CompletionStat("💪", "${routine.exercises.size}", "Exercices"),
                    CompletionStat("⏱️", formatDuration(timerState.value.elapsedTime), "Durée totale"),
                    CompletionStat("🔥", "${timerState.value.sessionCount}", "Sessions")
                ),
                streakResult = streakResult,
                onBackClick = PopBackStackAction(navController),
                onRestartClick = ResetAndStartAction(viewModel)
            )
        } else {
            // The outer padding is applied only to the routine view. The completion screen is
            // drawn without it.
            FlowStateRoutineContent(
                timerState = timerState.value,
                routine = routine,
                onAction = TimerActionForwarder(viewModel),
                modifier = Modifier.padding(paddingValues)
            )
        }
    }
}
