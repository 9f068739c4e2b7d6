/*
 * Counts, first and last timestamps, and truncated average text lengths, as filled in by getStats.
 */
package com.example.exercicephone.data

data class ChatStats(
    val totalMessages: Int,
    val userMessages: Int,
    val aiMessages: Int,
    val firstMessageTime: Long,
    val lastMessageTime: Long,
    val averageUserMessageLength: Int,
    val averageAiMessageLength: Int
)
