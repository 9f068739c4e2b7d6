/*
 * Click callback bound to one ResponseLength value; invoking it copies the shared personality with
 * that length and leaves every other setting as it was.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.AIPersonality
import com.example.exercicephone.data.ResponseLength

class ResponseLengthSelect(
    private val length: ResponseLength,
    private val personality: MutableState<AIPersonality>
) : () -> Unit {

    override operator fun invoke() {
        personality.value = personality.value.copy(responseLength = length)
    }
}
