/*
 * Chooses the timer screen body from the timer status. A completed timer shows a summary with the
 * exercise count, elapsed duration and session count, plus back and restart buttons; any other
 * status shows the routine flow view, which forwards user actions to the view model. The
 * completion path also records the finished routine in the health view model.
 */
package com.example.exercicephone.ui.screens.timer

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import com.example.exercicephone.data.Routine
import com.example.exercicephone.ui.components.timer.BaseTimerViewModel
import com.example.exercicephone.ui.components.timer.CompletionStat
import com.example.exercicephone.ui.components.timer.TimerCompletionScreen
import com.example.exercicephone.ui.components.timer.TimerState
import com.example.exercicephone.ui.components.timer.TimerStatus
import com.example.exercicephone.viewmodel.HealthViewModel

@Composable
internal fun UnifiedRoutineTimerContent(
    healthViewModel: HealthViewModel,
    routineId: String,
    routine: Routine,
    paddingValues: PaddingValues,
    timerState: TimerState,
    navController: NavController,
    viewModel: BaseTimerViewModel
) {
        if (timerState.status is TimerStatus.Completed) {
            // Keyed on routineId, completeRoutine runs once while this completed branch stays
            // composed rather than on every recomposition; leaving the branch, for example after a
            // restart, and completing again calls it anew.
            val streakResult = remember(routineId) { healthViewModel.completeRoutine(routineId) }
            TimerCompletionScreen(
                title = "Routine terminée !",
                message = routine.name,
                elapsedTime = timerState.elapsedTime,
                stats = listOf(
                    CompletionStat("💪", "${routine.exercises.size}", "Exercices"),
                    CompletionStat("⏱️", formatDuration(timerState.elapsedTime), "Durée totale"),
                    CompletionStat("🔥", "${timerState.sessionCount}", "Sessions")
                ),
                streakResult = streakResult,
                onBackClick = PopBackStackAction(navController),
                onRestartClick = ResetAndStartAction(viewModel)
            )
        } else {
            // Only this branch applies the scaffold padding; the completion screen receives none.
            FlowStateRoutineContent(
                state = timerState,
                routine = routine,
                onAction = TimerActionForwarder(viewModel),
                modifier = Modifier.padding(paddingValues)
            )
        }
    }
