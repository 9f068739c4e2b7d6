/*
 * Drops the attached recording and its transcription by setting both shared states to null,
 * leaving any audio file on disk untouched.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState

class ClearAudioAction(
    private val audioPath: MutableState<String?>,
    private val existingTranscription: MutableState<String?>
) : () -> Unit {
    override operator fun invoke() {
        audioPath.value = null
        existingTranscription.value = null
    }
}
