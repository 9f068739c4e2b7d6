package com.example.exercicephone.ui.screens.timer

import com.example.exercicephone.ui.components.timer.BaseTimerViewModel
import com.example.exercicephone.ui.components.timer.TimerAction

internal class ResetAndStartAction(private val viewModel: BaseTimerViewModel) : () -> Unit {
    override fun invoke() {
        // Reset comes first so that the new run starts from a fresh state.
        viewModel.handleAction(TimerAction.Reset)
        viewModel.handleAction(TimerAction.Start)
    }
}
