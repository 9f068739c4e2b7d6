/*
 * The voice session does no work itself. Both onHandleAssist and onShow start
 * QinosAssistantActivity with the same flags and a "launch_mode" extra of "voice_assistant". Only
 * onHandleAssist then hides the session, leaving the activity as the visible interface.
 */
package com.example.exercicephone.assistant

import android.content.Context
import android.content.Intent

class QinosAssistantSession(private val context: Context) : 
    android.service.voice.VoiceInteractionSession(context) {

    override fun onHandleAssist(
        data: android.os.Bundle?,
        structure: android.app.assist.AssistStructure?,
        content: android.app.assist.AssistContent?
    ) {
        android.util.Log.d("QinosAssistant", "onHandleAssist triggered")
        // Launch the visual assistant activity
        val intent = Intent(context, QinosAssistantActivity::class.java).apply {
            // NEW_TASK is needed because the context is not an Activity. CLEAR_TOP brings an
            // existing instance forward by removing activities above it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            putExtra("launch_mode", "voice_assistant")
        }
        context.startActivity(intent)
        // Dismisses the session window now that the activity has taken over.
        hide()
    }

    /**
     * Runs when the session is shown, with the same launch as onHandleAssist.
     */
    override fun onShow(args: android.os.Bundle?, showFlags: Int) {
        super.onShow(args, showFlags)
        android.util.Log.d("QinosAssistant", "Session shown with flags: $showFlags")
        
        // Launch the visual assistant activity
        val intent = Intent(context, QinosAssistantActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            putExtra("launch_mode", "voice_assistant")
        }
        context.startActivity(intent)
    }

    override fun onHide() {
        super.onHide()
        android.util.Log.d("QinosAssistant", "Session hidden")
    }
}
