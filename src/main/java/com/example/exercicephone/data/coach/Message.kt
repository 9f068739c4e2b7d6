package com.example.exercicephone.data.coach

/**
 * Représente un message dans la conversation du coach.
 */
data class Message(
    val text: String,
    val isUser: Boolean,
    val timestamp: Long = System.currentTimeMillis(),
    val intent: MessageIntent? = null
)
