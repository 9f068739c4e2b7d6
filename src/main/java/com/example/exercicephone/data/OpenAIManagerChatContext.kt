package com.example.exercicephone.data

import android.util.Log
import kotlinx.coroutines.flow.first
import org.json.JSONArray

/**
 * Chat with a system prompt made of the personality's modifiers and a context that the data
 * managers give for the mode ("coach": today's activities, "notes": recent notes, "journal":
 * recent entries), then the recent history and the question. Throws when the call fails.
 */
internal suspend fun OpenAIManager.chatWithContext(
    query: String,
    history: List<ChatMessage>,
    mode: String,
    personality: AIPersonality,
    extraContext: String = ""
): String {
    val systemPrompt = buildString {
        appendLine("Tu es le coach personnel de l'utilisateur dans son application de bien-être. Réponds en français.")
        appendLine(personalityManager.generatePromptModifiers(personality))
        appendLine()
        appendLine(buildDataContext(mode))
        if (extraContext.isNotBlank()) appendLine(extraContext)
    }
    val messages = JSONArray().put(message("system", systemPrompt))
    // The caller may already have saved the question in the history it passes.
    val past = if (history.lastOrNull()?.let { it.isUser && it.text == query } == true) history.dropLast(1) else history
    past.forEach { messages.put(message(if (it.isUser) "user" else "assistant", it.text)) }
    messages.put(message("user", query))
    return chatCompletion(messages, maxTokens = personality.responseLength.maxTokens)
}

internal suspend fun OpenAIManager.buildDataContext(mode: String): String = when (mode) {
    "notes" -> {
        val notes = NotesDataManager(context).notesFlow.first()
        val counts = notes.groupingBy { it.category.name }.eachCount().toList()
            .sortedWith(BuildNotesContextCountComparator())
        buildString {
            appendLine("Notes de l'utilisateur (${notes.size}) par catégorie : ${counts.joinToString { "${it.first}: ${it.second}" }}")
            notes.sortedWith(BuildNotesContextCreatedAtComparator()).take(15).forEach {
                appendLine("- [${it.category.name}] ${it.content.take(200)}")
            }
        }
    }
    "journal" -> buildString {
        appendLine("Journal des derniers jours :")
        JournalDataManager(context).getLastNJournalEntries(7).forEach {
            appendLine("- ${it.date} (humeur : ${it.moodLevel?.label ?: it.mood}) ${it.getFullText().take(300)}")
        }
    }
    else -> {
        val activities = DataManager(context).getTodayActivities()
        val countByCategory = activities.groupingBy { it.category }.eachCount().entries
            .sortedWith(BuildCoachContextFirstComparator())
        val minutesByCategory = activities.groupBy { it.category }.mapValues { (_, list) -> list.sumOf { it.duration } / 60 }
            .entries.sortedWith(BuildCoachContextSecondComparator())
        buildString {
            appendLine("Activités du jour (${activities.size}) : ${countByCategory.joinToString { "${it.key} x${it.value}" }}")
            appendLine("Minutes par domaine : ${minutesByCategory.joinToString { "${it.key}: ${it.value}" }}")
            activities.sortedWith(BuildCoachContextActivityComparator()).take(10).forEach {
                appendLine("- ${it.name} (${it.category}, ${it.duration / 60} min)")
            }
        }
    }
}

/** The coach agent's reply to a prompt; a failure comes back as its error text. */
suspend fun OpenAIManager.sendChatMessageWithContext(prompt: String, agentType: String): String =
    chatOrErrorText { chatWithContext(prompt, emptyList(), agentType, personalityManager.getCoachPersonality()) }

/**
 * The assistant's reply with the user's personality and the recent history; a failure comes back as its error text.
 * In coach mode the model is given the command formats that the assistant screen carries out.
 */
suspend fun OpenAIManager.sendChatMessageWithContext(query: String, history: List<ChatMessage>, mode: String): String =
    chatOrErrorText { chatWithContext(query, history, mode, personalityManager.getPersonality(), if (mode == "coach") COACH_COMMANDS else "") }

private const val COACH_COMMANDS = """Pour créer ce que l'utilisateur demande, ajoute à ta réponse le bloc voulu :
[CREATE_ROUTINE]{"name": "Nom de la routine", "frequency": "DAILY|WEEKLY|CUSTOM", "restDuration": 30, "exercises": [{"name": "Exercice 1", "duration": 60, "category": "yoga", "equipment": "Aucun", "description": "..."}]}[/CREATE_ROUTINE]
[CREATE_EXERCISE]{"name": "Nom de l'exercice", "duration": 60, "category": "souplesse|cardio|force|respiration|equilibre", "equipment": "Aucun", "description": "Description courte"}[/CREATE_EXERCISE]
[CREATE_MUSCLE]{"name": "Nom du muscle", "group": "Haut du corps|Bas du corps|Tronc|Mobilité|Autres", "state": "OK|FATIGUE|DOULEUR|COURBATURE|RECUPERATION|BLESSE", "strength": 1-10, "flexibility": 1-10, "notes": "Notes optionnelles"}[/CREATE_MUSCLE]"""

private suspend fun chatOrErrorText(call: suspend () -> String): String = try {
    call()
} catch (e: Exception) {
    Log.e("OpenAIManager", "Chat with context failed", e)
    e.message ?: "Erreur API"
}
