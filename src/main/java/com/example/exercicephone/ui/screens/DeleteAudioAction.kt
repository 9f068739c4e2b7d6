/*
 * Deletes the attached audio file, if a path is set, and then clears the shared path and
 * transcription states.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.MutableState
import java.io.File

class DeleteAudioAction(
    private val audioPath: MutableState<String?>,
    private val existingTranscription: MutableState<String?>
) : () -> Unit {
    override operator fun invoke() {
        audioPath.value?.let { path ->
            try {
                // Failures here are swallowed, so the two states below are still reset.
                File(path).delete()
            } catch (e: Exception) { }
        }
        audioPath.value = null
        existingTranscription.value = null
    }
}
