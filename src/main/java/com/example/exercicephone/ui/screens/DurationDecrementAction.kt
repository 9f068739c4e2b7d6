/*
 * Invoked as a plain function, this object lowers the custom duration by 5 and reports it through
 * the callback, never below 5.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.CustomExercise
import kotlin.ranges.coerceAtLeast

/**
 * Diminue la durée de 5, sans descendre sous 5.
 */
internal class DurationDecrementAction(
    private val onDurationChange: (Int) -> Unit,
    private val customExercise: CustomExercise,
) : () -> Unit {
    override fun invoke() {
        // Reads the value at call time, so 12 gives 7, while 7 gives 2, raised to 5.
        onDurationChange(
            (customExercise.customDuration.value - 5).coerceAtLeast(5)
        )
    }
}
