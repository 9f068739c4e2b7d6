/*
 * One saved chat message, where isUser separates user messages from the others.
 */
package com.example.exercicephone.data.models

data class BackupChatMessage(
    val id: String,
    val text: String,
    val isUser: Boolean,
    val timestamp: Long
)
