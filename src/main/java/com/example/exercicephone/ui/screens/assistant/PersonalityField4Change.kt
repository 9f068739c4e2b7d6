/*
 * Float callback that updates only formality, assigning a copied personality so readers of the
 * shared state observe the change.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AIPersonality

class PersonalityField4Change(
    private val personality: MutableState<AIPersonality>
) : (Float) -> Unit {

    override operator fun invoke(it: Float) {
        personality.value = personality.value.copy(formality = it)
    }
}
