/*
 * Flips the shared expanded flag on each call, so repeated clicks alternate between expanded and
 * collapsed.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.runtime.MutableState

private class SuggestedExercisesToggleLambda(private val isExpanded: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        isExpanded.value = !isExpanded.value
    }
}
