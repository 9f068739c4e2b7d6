package com.example.exercicephone.ui.screens.breathing

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.example.exercicephone.data.AppPreferencesManager

internal class BreathingExerciseListContent(
    private val prefsManager: AppPreferencesManager,
    private val selectedExercise: MutableState<BreathingExercise?>,
    private val showDurationDialog: MutableState<Boolean>,
) : LazyListScope.() -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The same list supplies count, content type and item content, so their indices always
        // agree.
        val exerciseList = getBreathingExercises()
        scope.items(
            count = exerciseList.size,
            key = null,
            contentType = ItemContentTypeLookup(NoContentType, exerciseList),
            itemContent = BreathingExerciseItem(exerciseList, prefsManager, selectedExercise, showDurationDialog),
        )
        // One extra item follows all exercises and sits outside the counted range.
        scope.item(
            content = `ComposableSingletons$BreathingSelectionScreenKt`.`lambda-3`,
        )
    }
}
