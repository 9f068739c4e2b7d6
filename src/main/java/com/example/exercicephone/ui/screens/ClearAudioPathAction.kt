/*
 * Callable that resets the shared audio path state to null.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

class ClearAudioPathAction(
    private val audioPath: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        audioPath.value = null
    }
}
