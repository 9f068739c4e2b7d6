/*
 * Keeps the chat log as one JSON array in private SharedPreferences and builds views from it. Each
 * write rereads the list through getAllMessages, changes it in memory and rewrites it whole
 * through saveAllMessages, so the list stays oldest-first and capped at MAX_MESSAGES. The readers
 * parse the same JSON on every call and keep no cache. clearHistory drops the list and records the
 * clear time under a second key.
 */
package com.example.exercicephone.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChatHistoryManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("chat_history", Context.MODE_PRIVATE)
    private val gson = Gson()

    companion object {
        private const val KEY_MESSAGES = "chat_messages"
        private const val KEY_LAST_CLEARED = "last_cleared"
        private const val MAX_MESSAGES = 100
        // How many of the newest messages getContextMessages returns.
        private const val CONTEXT_MESSAGES = 10
    }

    // Sauvegarder un message
    fun saveMessage(message: ChatMessage) {
        val messages = getAllMessages().toMutableList()
        messages.add(message)

        // Garder seulement les derniers MAX_MESSAGES
        if (messages.size > MAX_MESSAGES) {
            // One removal is enough when the stored list holds at most 100: 100 stored plus 1 new
            // is 101, and dropping index 0 leaves 100.
            messages.removeAt(0)
        }

        saveAllMessages(messages)
    }

    // Récupérer tous les messages
    fun getAllMessages(): List<ChatMessage> {
        // A missing key means nothing was saved yet or the history was cleared.
        val json = prefs.getString(KEY_MESSAGES, null) ?: return emptyList()
        return try {
            val type = object : TypeToken<List<ChatMessage>>() {}.type
            gson.fromJson(json, type) ?: emptyList()
        } catch (e: Exception) {
            // Unparseable JSON also gives an empty list, and the next save rewrites the key from
            // that empty start.
            emptyList()
        }
    }

    // Récupérer les N derniers messages pour le contexte
    fun getContextMessages(): List<ChatMessage> {
        val allMessages = getAllMessages()
        return if (allMessages.size > CONTEXT_MESSAGES) {
            // takeLast keeps oldest-first order: with 37 messages it returns indices 27 to 36.
            allMessages.takeLast(CONTEXT_MESSAGES)
        } else {
            allMessages
        }
    }

    // Sauvegarder une liste de messages
    fun saveMessages(messages: List<ChatMessage>) {
        val existingMessages = getAllMessages().toMutableList()
        existingMessages.addAll(messages)

        // Limiter au nombre maximum
        while (existingMessages.size > MAX_MESSAGES) {
            // A loop is used because a batch can overshoot by more than one: 95 stored plus 12 new
            // is 107, so the seven oldest go.
            existingMessages.removeAt(0)
        }

        saveAllMessages(existingMessages)
    }

    // Effacer l'historique
    fun clearHistory() {
        // Both changes share one editor, so they are applied together.
        prefs.edit()
            .remove(KEY_MESSAGES)
            .putLong(KEY_LAST_CLEARED, System.currentTimeMillis())
            .apply()
    }

    // Obtenir la date de dernière suppression
    fun getLastClearedDate(): Long {
        // A result of 0 means the history has never been cleared.
        return prefs.getLong(KEY_LAST_CLEARED, 0)
    }

    // Exporter l'historique en texte
    fun exportToText(): String {
        val messages = getAllMessages()
        // Formats the export time and every message time in the device's default time zone.
        val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())

        return buildString {
            appendLine("=== HISTORIQUE CONVERSATION KINOS ===")
            appendLine("Exporté le: ${dateFormat.format(Date())}")
            appendLine("Nombre de messages: ${messages.size}")
            appendLine("=" .times(40))
            appendLine()

            for (msg in messages) {
                val date = dateFormat.format(Date(msg.timestamp))
                val sender = if (msg.isUser) "Vous" else "Assistant IA"
                appendLine("[$date] $sender:")
                appendLine(msg.text)
                appendLine()
            }
        }
    }

    // Obtenir des statistiques de conversation
    fun getStats(): ChatStats {
        val messages = getAllMessages()
        val userMessages = messages.count { it.isUser }
        val aiMessages = messages.count { !it.isUser }
        // First and last follow stored order, not the smallest or largest timestamp, and both are
        // 0 on an empty list.
        val firstMessageDate = messages.firstOrNull()?.timestamp ?: 0L
        val lastMessageDate = messages.lastOrNull()?.timestamp ?: 0L

        return ChatStats(
            totalMessages = messages.size,
            userMessages = userMessages,
            aiMessages = aiMessages,
            firstMessageTime = firstMessageDate,
            lastMessageTime = lastMessageDate,
            averageUserMessageLength = if (userMessages > 0) {
                // average() returns a Double that toInt truncates, so lengths 3 and 4 give 3.5 and
                // report 3; the guard gives 0 when there are none.
                messages.filter { it.isUser }.map { it.text.length }.average().toInt()
            } else 0,
            averageAiMessageLength = if (aiMessages > 0) {
                messages.filter { !it.isUser }.map { it.text.length }.average().toInt()
            } else 0
        )
    }

    // Obtenir un résumé de la conversation
    fun getConversationSummary(): String {
        val messages = getAllMessages()
        if (messages.isEmpty()) return "Nouvelle conversation"

        val topics = mutableSetOf<String>()
        val keywords = listOf("exercice", "routine", "sommeil", "stress", "fatigue",
            "énergie", "humeur", "objectif", "motivation", "santé")

        messages.forEach { msg ->
            keywords.forEach { keyword ->
                if (msg.text.contains(keyword, ignoreCase = true)) {
                    // The match is a case-insensitive substring search, so "Exercices" also counts
                    // as "exercice".
                    topics.add(keyword)
                }
            }
        }

        // Analyser les 20 derniers messages pour les sujets récents
        val recentMessages = messages.takeLast(20)
        val recentTopics = mutableListOf<String>()

        // Only the last 20 messages count here, and each match becomes a display label; duplicates
        // pile up until distinct() below.
        recentMessages.forEach { msg ->
            if (msg.text.contains("exercice", ignoreCase = true)) {
                recentTopics.add("exercices")
            }
            if (msg.text.contains("sommeil", ignoreCase = true)) {
                recentTopics.add("sommeil")
            }
            if (msg.text.contains("stress", ignoreCase = true)) {
                recentTopics.add("gestion du stress")
            }
            if (msg.text.contains("objectif", ignoreCase = true)) {
                recentTopics.add("objectifs")
            }
        }

        return buildString {
            append("Conversation en cours depuis ${messages.size} messages. ")

            if (topics.isNotEmpty()) {
                append("Sujets abordés: ${topics.joinToString(", ")}. ")
            }

            if (recentTopics.isNotEmpty()) {
                // Example: "Mon stress" then "trop de stress" give "Focus récent sur: gestion du
                // stress."
                append("Focus récent sur: ${recentTopics.distinct().joinToString(", ")}.")
            }
        }
    }

    private fun saveAllMessages(messages: List<ChatMessage>) {
        // Serializes the full list over the old value; apply updates the in-memory preferences at
        // once, so the next getAllMessages sees the change.
        val json = gson.toJson(messages)
        prefs.edit().putString(KEY_MESSAGES, json).apply()
    }
}

// Répète la chaîne count fois
private operator fun String.times(count: Int): String {
    // Private to this file; a count of zero gives an empty string, and a negative count throws
    // IllegalArgumentException.
    return this.repeat(count)
}
