/*
 * The app's voice interaction service logs when it is ready. It also adds VOICE_COMMAND to the
 * voice actions it reports as supported.
 */
package com.example.exercicephone.assistant

class QinosAssistantService : android.service.voice.VoiceInteractionService() {

    override fun onReady() {
        super.onReady()
        android.util.Log.d("QinosAssistant", "Service ready")
    }

    override fun onGetSupportedVoiceActions(
        voiceActions: MutableSet<String>
    ): MutableSet<String> {
        // Copy, since the framework may return an immutable set
        val supported = super.onGetSupportedVoiceActions(voiceActions).toMutableSet()
        // A Set ignores the add if the action is already present.
        supported.add("android.intent.action.VOICE_COMMAND")
        return supported
    }
}
