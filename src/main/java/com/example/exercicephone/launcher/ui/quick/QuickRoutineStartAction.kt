/*
 * Binds one Routine to the start callback, so each invocation passes that routine's id to it.
 */
package com.example.exercicephone.launcher.ui.quick

import com.example.exercicephone.data.Routine

internal class QuickRoutineStartAction(
    private val onStartRoutine: (String) -> Unit,
    private val routine: Routine,
) : () -> Unit {
    override fun invoke() {
        onStartRoutine(routine.id)
    }
}
