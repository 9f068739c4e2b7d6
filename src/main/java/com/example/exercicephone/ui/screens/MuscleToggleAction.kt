/*
 * Wraps a toggle callback and one muscle name into a no-argument action.
 */
package com.example.exercicephone.ui.screens

internal class MuscleToggleAction(
    private val onMuscleToggle: (String) -> Unit,
    private val muscle: String
) : Function0<Unit> {
    override fun invoke() {
        onMuscleToggle.invoke(muscle)
    }
}
