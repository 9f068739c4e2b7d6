/*
 * Callback that stores the typed scheduled-time text as is; saveRoutine later drops it when it is
 * blank.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

class ScheduledTimeChangeAction(private val scheduledTimeState: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { scheduledTimeState.value = it }
}
