/*
 * Float callback that swaps in a copy of the personality with empathy set to the received value,
 * keeping all other fields.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AIPersonality

class PersonalityField1Change(
    private val personality: MutableState<AIPersonality>
) : (Float) -> Unit {

    override operator fun invoke(it: Float) {
        personality.value = personality.value.copy(empathy = it)
    }
}
