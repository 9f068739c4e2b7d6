/*
 * Resets the conversation in three places: the manager's stored history, the on-screen message
 * list and the dialog flag.
 */
package com.example.exercicephone.ui.screens.assistant

import androidx.compose.runtime.MutableState
import com.example.exercicephone.data.ChatHistoryManager

/**
 * Efface l'historique, le remplace par un message d'accueil et ferme la boîte de dialogue.
 */
class ClearHistoryAction(
    private val chatHistoryManager: ChatHistoryManager,
    private val messages: MutableState<List<ChatMessage>>,
    private val showClearDialog: MutableState<Boolean>
) : () -> Unit {

    override operator fun invoke() {
        // Clearing runs before the greeting is saved, otherwise the greeting could be erased along
        // with the old messages.
        chatHistoryManager.clearHistory()
        messages.value = listOf(ChatMessage("Historique effacé. Comment puis-je vous aider ?", isUser = false, timestamp = System.currentTimeMillis()))
        // Stored as the data-package ChatMessage, unlike the screen's own type set above.
        chatHistoryManager.saveMessage(com.example.exercicephone.data.ChatMessage("Historique effacé. Comment puis-je vous aider ?", isUser = false))
        showClearDialog.value = false
    }
}
