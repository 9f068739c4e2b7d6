package com.example.exercicephone.ui.components

import android.media.MediaPlayer

/**
 * Arrête et libère le MediaPlayer lorsque l'effet est supprimé
 */
class MediaPlayerDisposable(
    private val mediaPlayer: MediaPlayer
) : androidx.compose.runtime.DisposableEffectResult {
    /**
     * Stop comes before release. Any exception from either is swallowed, so disposal never throws.
     */
    override fun dispose() {
        try {
            mediaPlayer.stop()
        } catch (e: Exception) {
            // Ignore
        }
        try {
            mediaPlayer.release()
        } catch (e: Exception) {
            // Ignore
        }
    }
}
