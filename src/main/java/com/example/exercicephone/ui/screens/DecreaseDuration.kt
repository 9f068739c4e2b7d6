/*
 * Click handler that lowers the exercise's custom duration by 5 steps through the callback.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.CustomExercise

internal class DecreaseDuration(
    private val onDurationChange: (Int) -> Unit,
    private val customExercise: CustomExercise
) : () -> Unit {
    fun onClick() {
        // The current value is read at click time and never goes below 5: 12 gives 7, and 8 gives
        // 5.
        onDurationChange((customExercise.customDuration.value - 5).coerceAtLeast(5))
    }

    override fun invoke() {
        onClick()
    }
}
