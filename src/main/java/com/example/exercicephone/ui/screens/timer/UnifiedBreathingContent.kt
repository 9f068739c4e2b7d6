/*
 * Picks what the breathing timer screen shows for a given TimerStatus: a completion summary once
 * the session is completed, otherwise the running breathing view. Timer and phase values come in
 * as Compose State objects and are read with .value inside the composable, so a change to them
 * recomposes the content. The completion screen's restart button resets and restarts the timer
 * through the view model, while the running view forwards each TimerAction to it. A separate idle
 * composable shows the exercise tip with a back button.
 */
package com.example.exercicephone.ui.screens.timer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.exercicephone.ui.components.timer.CompletionStat
import com.example.exercicephone.ui.components.timer.TimerCompletionScreen
import com.example.exercicephone.ui.components.timer.TimerState
import com.example.exercicephone.ui.components.timer.TimerStatus

/**
 * Bundles the screen's callbacks, view model and observed states, so Content needs only the status
 * as its argument.
 */
class UnifiedBreathingContent(
    private val onBack: () -> Unit,
    private val exerciseType: String,
    private val paddingValues: PaddingValues,
    private val timerState: State<TimerState>,
    private val viewModel: UnifiedBreathingViewModel,
    private val breathingPhase: State<BreathingPhase>,
) {

    @Composable
    fun AnimatedContentScope.Content(status: TimerStatus) {
        // The branch follows the status passed in by the caller rather than anything read from
        // timerState.
        when (status) {
            is TimerStatus.Completed -> {
                TimerCompletionScreen(
                    title = "Excellent !",
                    message = "Session de respiration terminée",
                    elapsedTime = timerState.value.elapsedTime,
                    stats = buildList {
                        add(
                            CompletionStat(
                                icon = "\uD83C\uDF2C\uFE0F",
                                value = timerState.value.sessionCount.toString(),
                                label = "Cycles"
                            )
                        )
                        add(
                            CompletionStat(
                                icon = "\uD83E\uDDD8",
                                value = formatBreathingDuration(timerState.value.elapsedTime),
                                label = "Durée totale"
                            )
                        )
                    },
                    onBackClick = onBack,
                    onRestartClick = ResetAndStartAction(viewModel)
                )
            }
            else -> {
                BreathingContent(
                    state = timerState.value,
                    breathingPhase = breathingPhase.value,
                    exerciseType = exerciseType,
                    onAction = ForwardTimerAction(viewModel),
                    modifier = Modifier.padding(paddingValues)
                )
            }
        }
    }
}

// Shown before the breathing timer starts: the exercise's tip and a way back.
@Composable
internal fun BreathingIdleContent(exerciseType: String, onBack: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // BreathingTipText.Content is a ColumnScope extension, so with(...) inside this Column
        // supplies both receivers it needs.
        with(BreathingTipText(exerciseType)) { Content() }
        TextButton(onClick = onBack) { Text("Retour") }
    }
}
