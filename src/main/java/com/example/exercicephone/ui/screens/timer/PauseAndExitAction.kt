/*
 * Click handler that leaves the timer screen. It pauses the view model first when the timer is
 * running or paused, then pops the navigation back stack.
 */
package com.example.exercicephone.ui.screens.timer

import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.example.exercicephone.ui.components.timer.BaseTimerViewModel
import com.example.exercicephone.ui.components.timer.TimerAction
import com.example.exercicephone.ui.components.timer.TimerState
import com.example.exercicephone.ui.components.timer.TimerStatus

internal class PauseAndExitAction(
    private val viewModel: BaseTimerViewModel,
    private val navController: NavController,
    private val timerState: State<TimerState>
) : () -> Unit {
    override fun invoke() {
        // The state is read at click time, so the pause decision uses the current status; any
        // other status skips straight to navigation.
        if (timerState.value.status == TimerStatus.Running ||
            timerState.value.status == TimerStatus.Paused) {
            viewModel.handleAction(TimerAction.Pause)
        }
        navController.popBackStack()
    }
}
