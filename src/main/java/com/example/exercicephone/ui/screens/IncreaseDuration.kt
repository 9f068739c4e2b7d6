/*
 * Click handler that raises the exercise's custom duration by 5 steps through the callback.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.CustomExercise

internal class IncreaseDuration(
    private val onDurationChange: (Int) -> Unit,
    private val customExercise: CustomExercise
) : () -> Unit {
    fun onClick() {
        // The current value is read at click time and capped at 300: 290 gives 295, and 298 gives
        // 300.
        onDurationChange((customExercise.customDuration.value + 5).coerceAtMost(300))
    }

    override fun invoke() {
        onClick()
    }
}
