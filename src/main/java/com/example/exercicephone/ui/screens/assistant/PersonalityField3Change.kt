/*
 * Float callback that writes the received value into motivation through copy, so the shared
 * personality state receives a new object.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AIPersonality

class PersonalityField3Change(
    private val personality: MutableState<AIPersonality>
) : (Float) -> Unit {

    override operator fun invoke(it: Float) {
        personality.value = personality.value.copy(motivation = it)
    }
}
