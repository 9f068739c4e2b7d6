/*
 * Lists the commands a timer can receive as a sealed hierarchy, so a when over them can cover
 * every case.
 */
package com.example.exercicephone.ui.components.timer

// Actions possibles
    sealed class TimerAction {
        object Start : TimerAction()
        object Pause : TimerAction()
        object Resume : TimerAction()
        object Stop : TimerAction()
        object Reset : TimerAction()
        object Skip : TimerAction()
        object Finish : TimerAction()
        object HapticFeedback : TimerAction()
        /**
         * The only action carrying data: a count of seconds as an Int.
         */
        data class SetTime(val seconds: Int) : TimerAction()
    }
