/*
 * Turns a timer view model into a no-argument restart callback that sends Reset and then Start, in
 * that order.
 */
package com.example.exercicephone.ui.screens.timer

import com.example.exercicephone.ui.components.timer.BaseTimerViewModel
import com.example.exercicephone.ui.components.timer.TimerAction

class ResetAndStartAction(private val viewModel: BaseTimerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.handleAction(TimerAction.Reset)
        viewModel.handleAction(TimerAction.Start)
    }
}
