/*
 * Invoked as a plain function, this object raises the custom duration by 5 and reports it through
 * the callback, never above 300.
 */
package com.example.exercicephone.ui.screens

import com.example.exercicephone.data.CustomExercise
import kotlin.ranges.coerceAtMost

/**
 * Augmente la durée de 5, sans dépasser 300.
 */
internal class DurationIncrementAction(
    private val onDurationChange: (Int) -> Unit,
    private val customExercise: CustomExercise,
) : () -> Unit {
    override fun invoke() {
        // Reads the value at call time, so 290 gives 295, while 298 gives 303, capped to 300.
        onDurationChange(
            (customExercise.customDuration.value + 5).coerceAtMost(300)
        )
    }
}
