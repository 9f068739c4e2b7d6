/*
 * Fetches synthesized speech bytes for text using the voice and speed from preferences.
 */
package com.example.exercicephone.assistant

private suspend fun QinosAssistantActivity.fetchSpeechAudio(text: String): ByteArray =
    openAIManager.textToSpeech(
        text,
        prefsManager.getOpenAIVoice(),
        ttsSpeed = prefsManager.getTTSSpeed()
    )
