package com.example.exercicephone.data

import com.example.exercicephone.viewmodel.HealthViewModel

/**
 * The assistant screen's reply: the user's personality, the saved history, the mode's context and,
 * for the coach, the day's score and routines from the view model. Throws when the call fails.
 */
suspend fun OpenAIManager.sendMessage(text: String, mode: String, viewModel: HealthViewModel): String {
    val extra = if (mode == "coach") {
        "Score santé du jour : ${viewModel.getHealthScore()}/100\n" +
            "Routines du jour : ${viewModel.getTodayRoutines().joinToString { "${it.name}${if (it.isCompleted) " (faite)" else ""}" }}"
    } else ""
    return chatWithContext(text, ChatHistoryManager(context).getContextMessages(), mode, personalityManager.getPersonality(), extra)
}
