/*
 * Creates a new QinosAssistantSession for each session the system requests, using this service as
 * context.
 */
package com.example.exercicephone.assistant

import android.os.Bundle
import android.service.voice.VoiceInteractionSessionService

class QinosAssistantSessionService : VoiceInteractionSessionService() {
    override fun onNewSession(args: Bundle?): QinosAssistantSession {
        return QinosAssistantSession(this)
    }
}
