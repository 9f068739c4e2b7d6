/*
 * Selects a sound type, then plays a short preview of it. Tone types play through a ToneGenerator
 * on the music stream at volume 100. NOTIFICATION plays the system default notification sound
 * through a MediaPlayer at 30% volume. Any failure is only logged.
 */
package com.example.exercicephone.ui.screens

internal class SoundTypePreviewAction(
    private val onSelect: (String) -> Unit,
    private val type: String,
    private val context: android.content.Context
) : () -> Unit {

    override fun invoke() {
        // The selection is reported before any audio work, so it still applies if the preview
        // throws.
        onSelect(type)
        // Prévisualisation du son
        try {
            val toneGen = android.media.ToneGenerator(android.media.AudioManager.STREAM_MUSIC, 100)
            try {
            when (type) {
                "BEEP" -> toneGen.startTone(android.media.ToneGenerator.TONE_PROP_BEEP, 150)
                "DING" -> toneGen.startTone(android.media.ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200)
                "NOTIFICATION" -> {
                    val notification = android.provider.Settings.System.DEFAULT_NOTIFICATION_URI
                    // The player prepares asynchronously, starts itself once ready and releases
                    // itself when playback completes; the tone generator is not used here but is
                    // still released below.
                    val player = android.media.MediaPlayer().apply {
                        setDataSource(context, notification)
                        setAudioStreamType(android.media.AudioManager.STREAM_MUSIC)
                        setVolume(0.3f, 0.3f)
                        prepareAsync()
                        setOnPreparedListener { it.start() }
                        setOnCompletionListener { it.release() }
                    }
                }
                "BEEP2" -> toneGen.startTone(android.media.ToneGenerator.TONE_PROP_BEEP2, 150)
                "CLICK" -> toneGen.startTone(android.media.ToneGenerator.TONE_PROP_ACK, 100)
            }
            } finally {
                // Released 300 ms later, after the longest preview tone (200 ms) has finished.
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({ toneGen.release() }, 300)
            }
        } catch (e: Exception) {
            android.util.Log.w("SoundTypePreview", "Sound preview failed", e)
        }
    }
}
