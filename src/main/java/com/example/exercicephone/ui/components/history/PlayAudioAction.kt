/*
 * Toggles playback for one row on a shared MediaPlayer; pressing the playing row stops it and sets
 * -1, pressing another plays its file instead.
 */
package com.example.exercicephone.ui.components.history

import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

internal class PlayAudioAction(
    private val index: Int,
    private val mediaPlayer: MediaPlayer,
    private val audioPath: String,
    private val playingIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        try {
            if (playingIndex.value == index) {
                mediaPlayer.stop()
                playingIndex.value = -1
            } else {
                // Reset returns the player to idle, which setDataSource needs when switching rows.
                mediaPlayer.reset()
                mediaPlayer.setDataSource(audioPath)
                mediaPlayer.prepare()
                mediaPlayer.start()
                playingIndex.value = index
            }
        } catch (e: Exception) {
            // Playback errors leave no row marked as playing
            playingIndex.value = -1
        }
    }
}
