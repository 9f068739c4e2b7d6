/*
 * Plays a speech audio file through a fresh MediaPlayer held in the activity's mediaPlayer field,
 * deleting the file once playback ends or setup fails.
 */
package com.example.exercicephone.assistant

import android.media.AudioAttributes
import android.media.MediaPlayer
import java.io.File

private suspend fun QinosAssistantActivity.playTempFile(tempFile: File) {
    // Releases any earlier player first so it does not keep its native resources.
    mediaPlayer?.release()
    mediaPlayer = MediaPlayer().apply {
        try {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_ASSISTANT)
                    .build()
            )
            setDataSource(tempFile.absolutePath)
            prepare()
            start()
        } catch (e: Exception) {
            // On failure the field is never assigned, so this player and the file are cleaned up
            // here.
            release()
            tempFile.delete()
            throw e
        }
    }

    // On completion the player releases itself, clears the field and deletes the file.
    mediaPlayer?.setOnCompletionListener {
        it.release()
        mediaPlayer = null
        tempFile.delete() // cleanup
    }
}
