/*
 * Fills a lazy list with one item per entry of breathingExercises, each drawn by
 * BreathingExerciseItem sharing the selection and dialog states, then adds a trailing spacer.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.exercicephone.data.AppPreferencesManager

internal class BreathingExerciseListContent(
    private val prefsManager: AppPreferencesManager,
    private val selectedExercise: MutableState<BreathingExercise?>,
    private val showDurationDialog: MutableState<Boolean>,
) {
    operator fun invoke(scope: LazyListScope) {
        val exerciseList = breathingExercises
        scope.items(
            count = exerciseList.size,
            key = null,
            contentType = ItemContentTypeLookup(NoContentType, exerciseList),
            itemContent = { index -> BreathingExerciseItem(exerciseList, prefsManager, selectedExercise, showDurationDialog).invoke(this, index) },
        )
        // Sits after the last card, leaving 24dp of empty space at the end of the list.
        scope.item { Spacer(Modifier.height(24.dp)) }
    }
}
