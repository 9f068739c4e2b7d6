/*
 * Holds one chat line, its sender flag, time and optional actions.
 */
package com.example.exercicephone.ui.screens.assistant

data class ChatMessage(
    val text: String,
    val isUser: Boolean,
    val timestamp: Long,
    val actions: List<MessageAction>? = null
)
