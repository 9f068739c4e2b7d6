/*
 * Speaks a fixed French error message, flushing queued speech, and returns speak's status code.
 */
package com.example.exercicephone.assistant

import android.speech.tts.TextToSpeech

private suspend fun QinosAssistantActivity.playErrorSpeech(): Int =
    tts.speak("Désolé, erreur de lecture audio", TextToSpeech.QUEUE_FLUSH, null, "error")
