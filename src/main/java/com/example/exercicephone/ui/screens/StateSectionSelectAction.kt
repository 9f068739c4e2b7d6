/*
 * Each instance is bound to one fixed MuscleState; invoking it passes that state to the change
 * callback.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.models.MuscleState

internal class StateSectionSelectAction(
    private val onStateChange: (MuscleState) -> Unit,
    private val muscleState: MuscleState
) : () -> Unit {
    override fun invoke() {
        onStateChange(muscleState)
    }
}
