/*
 * Binds one routine to a start callback, so invoking it with no arguments passes that routine on.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.models.TodayRoutine

private class StartRoutineAction(
    private val onRoutineStart: (TodayRoutine) -> kotlin.Unit,
    private val routine: TodayRoutine
) : Function0<kotlin.Unit> {
    override fun invoke() {
        onRoutineStart(routine)
    }
}
