/*
 * Passes the personality's value as it is at invoke time to onSave, so edits made after
 * construction are included.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AIPersonality

class SavePersonalityAction(
    private val onSave: (AIPersonality) -> Unit,
    private val personality: MutableState<AIPersonality>
) : () -> Unit {

    override operator fun invoke() {
        onSave(personality.value)
    }
}
