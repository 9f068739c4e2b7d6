/*
 * Float callback for analyticalDepth: assigning a new copy, rather than changing the held object,
 * is what lets the MutableState signal the update.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AIPersonality

class PersonalityField2Change(
    private val personality: MutableState<AIPersonality>
) : (Float) -> Unit {

    override operator fun invoke(it: Float) {
        personality.value = personality.value.copy(analyticalDepth = it)
    }
}
