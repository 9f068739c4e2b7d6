/*
 * Action callback that passes each timer action from the UI to the view model's handleAction,
 * unchanged.
 */
package com.example.exercicephone.ui.screens.timer

import com.example.exercicephone.ui.components.timer.BaseTimerViewModel
import com.example.exercicephone.ui.components.timer.TimerAction

internal class TimerActionForwarder(private val viewModel: BaseTimerViewModel) : (TimerAction) -> Unit {
    override fun invoke(action: TimerAction) {
        viewModel.handleAction(action)
    }
}
