/*
 * Stops and releases the active recorder, then publishes the recording path as the audio path only
 * if that file holds data.
 */
package com.example.exercicephone.ui.screens

import android.media.MediaRecorder

import androidx.compose.runtime.MutableState

import java.io.File

import kotlinx.coroutines.delay

internal suspend fun stopRecording(
    mediaRecorder: MutableState<MediaRecorder?>,
    isRecording: MutableState<Boolean>,
    recordingPath: MutableState<String?>,
    audioPath: MutableState<String?>
) {
    try {
        try {
            mediaRecorder.value?.apply {
                stop()
            }
        } finally {
            mediaRecorder.value?.release()
            mediaRecorder.value = null
            isRecording.value = false
        }

        // Waits half a second before checking the file on disk.
        delay(500)

        recordingPath.value?.let { path ->
            val file = File(path)
            // A missing or zero-byte file clears the recording path instead.
            if (file.exists() && file.length() > 0) {
                audioPath.value = path
                android.util.Log.d("NotesScreen", "Audio file ready: ${file.length()} bytes")
            } else {
                android.util.Log.e("NotesScreen", "Audio file not ready or empty")
                recordingPath.value = null
            }
        }
    } catch (e: Exception) {
        android.util.Log.e("NotesScreen", "Error stopping recording", e)
        recordingPath.value = null
    }
}
