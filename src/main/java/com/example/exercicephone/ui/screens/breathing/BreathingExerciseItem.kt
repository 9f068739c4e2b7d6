/*
 * Renders one breathing exercise as a card in the lazy list and flags it when its id equals the
 * last exercise id stored in preferences. Clicking the card writes the exercise into the shared
 * selection state and sets the flag that opens the duration dialog.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.exercicephone.data.AppPreferencesManager

internal class BreathingExerciseItem(
    private val items: List<BreathingExercise>,
    private val prefsManager: AppPreferencesManager,
    private val selectedExercise: MutableState<BreathingExercise?>,
    private val showDurationDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be below items.size, which holds when the list count is taken from the
        // same list.
        val exercise = items[index]
        // Preferences are read again on every composition of this item.
        val isLastUsed = prefsManager.getLastBreathingExercise() == exercise.id
        val onSelect =
            // Remembered per exercise so the card keeps the same callback across recompositions.
            androidx.compose.runtime.remember(exercise) {
                SelectExerciseAction(exercise, selectedExercise, showDurationDialog)
            }
        ExerciseCard(
            exercise = exercise,
            isLastUsed = isLastUsed,
            onClick = onSelect,
        )
    }
}
