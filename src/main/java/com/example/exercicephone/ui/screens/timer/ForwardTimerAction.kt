/*
 * Wraps a UnifiedBreathingViewModel as a plain function, so each timer action passed in goes to
 * its handleAction.
 */
package com.example.exercicephone.ui.screens.timer

import com.example.exercicephone.ui.components.timer.TimerAction

class ForwardTimerAction(private val viewModel: UnifiedBreathingViewModel) : (TimerAction) -> Unit {
    override fun invoke(action: TimerAction) {
        viewModel.handleAction(action)
    }
}
