/*
 * Binds one routine to a completion callback as a no-argument action, so invoking it hands that
 * same routine to the callback.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.models.TodayRoutine

internal class CompleteRoutineAction(
    private val onRoutineComplete: (TodayRoutine) -> kotlin.Unit,
    private val routine: TodayRoutine
) : Function0<kotlin.Unit> {
    override fun invoke() {
        onRoutineComplete(routine)
    }
}
