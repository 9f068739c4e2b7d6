/*
 * One chat entry: its text, a sender flag, and a creation time, random id and streaming flag, each
 * defaulted.
 */
package com.example.exercicephone.data

import java.util.UUID

data class ChatMessage(
    val text: String,
    val isUser: Boolean,
    val timestamp: Long = System.currentTimeMillis(),
    val id: String = UUID.randomUUID().toString(),
    val isStreaming: Boolean = false
)
